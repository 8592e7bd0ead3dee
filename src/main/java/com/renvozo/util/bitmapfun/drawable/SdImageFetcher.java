package com.renvozo.util.bitmapfun.drawable;

import android.content.Context;

/**
 * Loads images from files on the SD card; the key is the file path.
 */
public class SdImageFetcher extends ImageFetcher {
    public SdImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }
}
