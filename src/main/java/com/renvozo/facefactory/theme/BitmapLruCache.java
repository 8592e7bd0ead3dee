/*
 * LRU cache of bitmaps keyed by resource id, with each entry sized in kilobytes, so the max size
 * passed in is a KB budget.
 */
package com.renvozo.facefactory.theme;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LRU缓存
 */
class BitmapLruCache extends LruCache {

	final GuidePagerFragment owner;

	BitmapLruCache(GuidePagerFragment guidePagerFragment, int cacheSize) {
		super(cacheSize);
		owner = guidePagerFragment;
	}

	protected int calculateSize(Integer resId, Bitmap b) {
		int result = GuidePagerFragment.getBitmapSize(b) / 1024;
		// Bitmaps under one kilobyte are rounded up to 1 so every entry counts against the budget;
		// a 600-byte bitmap gives 0 and is stored as 1.
		return result == 0 ? 1 : result;
	}

	protected void notifyEntryRemoved(boolean evicted, Integer key,
			Bitmap oldValue, Bitmap newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		notifyEntryRemoved(evicted, (Integer) key, (Bitmap) oldValue,
				(Bitmap) newValue);
	}

	@Override
	protected int sizeOf(Object resId, Object b) {
		return calculateSize((Integer) resId, (Bitmap) b);
	}

}
