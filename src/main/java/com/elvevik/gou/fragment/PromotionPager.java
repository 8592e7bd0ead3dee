package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists BJPromotionFragment shows.
 */
class PromotionPager extends CacheLoader {
	PromotionPager(BJPromotionFragment fragment, Context context, boolean async) {
		super(context, async);
	}
}
