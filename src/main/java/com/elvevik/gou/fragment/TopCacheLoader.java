package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists TopFragment shows.
 */
class TopCacheLoader extends CacheLoader {
	TopCacheLoader(TopFragment fragment, Context context) {
		super(context, false);
	}
}
