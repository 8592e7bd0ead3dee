package com.elvevik.gou.fragment;

import android.content.Context;

/**
 * Cache of the lists BabySimilarCompareFragment shows.
 */
class SimilarCompareLoader extends CacheLoader {
	SimilarCompareLoader(BabySimilarCompareFragment fragment, Context context, boolean async) {
		super(context, async);
	}
}
