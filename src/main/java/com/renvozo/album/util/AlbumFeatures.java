package com.renvozo.album.util;

import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;

/**
 * Platform features the album code relies on.
 */
public class AlbumFeatures {

    /**
     * True from Honeycomb on, where decoded frames can be cached and animated in app code.
     */
    public static boolean isSupported() {
        return HoneycombCompat.isHoneycombOrLater();
    }
}
