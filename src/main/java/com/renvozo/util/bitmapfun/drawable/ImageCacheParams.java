package com.renvozo.util.bitmapfun.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Settings for one {@link ImageCache}: its name, memory size and disk folder.
 */
public class ImageCacheParams {
    public String uniqueName;
    /** Memory cache size in kilobytes. */
    public int memCacheSize = 5 * 1024;
    public File diskCacheDir;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public ImageCacheParams(Context context, String uniqueName) {
        this.uniqueName = uniqueName;
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        diskCacheDir = new File(base, uniqueName);
    }

    /** Sets the memory cache to this share (0.01 to 0.8) of the heap the VM allows. */
    public void setMemCacheSizePercent(float percent) {
        memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }
}
