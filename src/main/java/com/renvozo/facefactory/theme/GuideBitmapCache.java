/*
 * Bitmap store keyed by resource id, implemented by the pager fragment and filled by guide pages
 * on cache misses.
 */
package com.renvozo.facefactory.theme;

import android.graphics.Bitmap;

public interface GuideBitmapCache {

	public void putBitmap(int resId, Bitmap b);
	public Bitmap getBitmap(int resId);

}
