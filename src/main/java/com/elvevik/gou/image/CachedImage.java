package com.elvevik.gou.image;

import android.graphics.Bitmap;

/**
 * An image already held by the ImageLoader caches.
 */
public class CachedImage {
	private final Bitmap bitmap;

	CachedImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
