package com.renvozo.facefactory.bitmapfun.drawable;

import android.os.Build;

/**
 * Simple class used to keep all Honeycomb (Api Level 11) dependencies in one spot.
 */
public class HoneycombCompat {

    /**
     * True on API level 11 and above; callers gate Honeycomb-only calls on this check.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean supportsRemovableCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
