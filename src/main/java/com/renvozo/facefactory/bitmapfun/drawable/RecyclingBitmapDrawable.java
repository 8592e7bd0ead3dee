package com.renvozo.facefactory.bitmapfun.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that keeps track of whether it is being displayed or cached.
 * When the drawable is no longer being displayed or cached, {@link android.graphics.Bitmap#recycle()} will be called on this drawable's bitmap.
 */

public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int displayRefCount;// 显示计数

    private int cacheRefCount;                                // 缓存计数
    private boolean cached;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Recycles only after the drawable has been displayed at least once and both counts have
     * dropped to zero or below.
     */
    private synchronized void recycleIfUnused() {
        // 图片为未显示和未缓存的且含有可用图片时回收
        if (cacheRefCount <= 0 && displayRefCount <= 0
                && cached && hasValidBitmap()) {
            // After recycle() the bitmap can no longer be drawn; hasValidBitmap() keeps this from
            // running twice.
            getBitmap().recycle();
        }
    }

    /**
     * 是否含有可用图片
     */
    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Calls must be paired, each true followed later by a false, or the bitmap is never recycled.
     * Extra false calls push the count below zero, which still counts as unused.
     */
    public void setDisplayed(boolean isDisplayed) {
        // The count changes under this lock; recycleIfUnused() takes the lock again on its own.
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                cached = true;
            } else {
                displayRefCount--;
            }
        }
        // 检查是否需要回收bitmap
        recycleIfUnused();
    }

    /**
     * 缓存计数: true when a cache takes the drawable, false when it drops it.
     */
    public void setRecycled(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }
        recycleIfUnused();
    }
}
