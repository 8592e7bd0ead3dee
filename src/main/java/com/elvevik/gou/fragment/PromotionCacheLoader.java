package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists PromotionBaseFragment shows.
 */
class PromotionCacheLoader extends CacheLoader {
	PromotionCacheLoader(PromotionBaseFragment fragment, Context context, boolean async) {
		super(context, async);
	}
}
