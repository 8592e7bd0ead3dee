package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists CategoryBabyFragment shows.
 */
class BabyCacheLoader extends CacheLoader {
	BabyCacheLoader(CategoryBabyFragment fragment, Context context) {
		super(context, false);
	}
}
