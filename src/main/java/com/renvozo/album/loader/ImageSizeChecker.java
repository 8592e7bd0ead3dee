package com.renvozo.album.loader;

import android.graphics.BitmapFactory;

/**
 * Whether a picked image can be used: it decodes, and its width/height lies within 2/7..3.5.
 */
public class ImageSizeChecker {

    public static boolean isValidSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        double scale = options.outWidth / (double) options.outHeight;
        return scale <= 3.5 && scale >= (double) 2 / 7;
    }
}
