/*
 * Supplies a frame drawable given a material path, cache key and time.
 */
package com.renvozo.facefactory.gif;

import android.graphics.drawable.BitmapDrawable;

public interface GifFrameProvider {
    BitmapDrawable getGifFrame(String materialPath, String cacheKey, int time);
}
