package com.renvozo.facefactory.gif;

import android.content.Context;

/**
 * Settings of a GifMemoryCache: maxSize is in bytes, a quarter of the heap the app may use.
 */
public class CacheParams {
	public int maxSize;

	public CacheParams(Context context) {
		maxSize = (int) (Runtime.getRuntime().maxMemory() / 4);
	}
}
