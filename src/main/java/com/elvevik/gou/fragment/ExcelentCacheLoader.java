package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists ExcelentFragment shows.
 */
class ExcelentCacheLoader extends CacheLoader {
	ExcelentCacheLoader(ExcelentFragment fragment, Context context, boolean async) {
		super(context, async);
	}
}
