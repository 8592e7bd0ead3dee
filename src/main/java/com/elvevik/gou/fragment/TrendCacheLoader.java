package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists TrendFragment shows.
 */
class TrendCacheLoader extends CacheLoader {
	TrendCacheLoader(TrendFragment fragment, Context context) {
		super(context, false);
	}
}
