/*
 * Decodes bitmaps for ImageFetcher. Each request object is turned into a string key with
 * String.valueOf and passed to decodeSampledBitmapFromFile, along with the inherited imageWidth,
 * imageHeight and image cache. Both processBitmap overloads share this path, and the listener
 * argument is not used.
 */
package com.renvozo.facefactory.bitmapfun.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.util.bitmapfun.drawable.ImageFetcher;
import com.renvozo.util.bitmapfun.drawable.ImageLoadListener;

public class StringKeyedImageWorker extends ImageFetcher {

    public StringKeyedImageWorker(Context context, int imageWidth) {
        super(context, imageWidth);
    }

    @Override
    protected Bitmap processBitmap(Object url, ImageLoadListener listener) {
        return loadBitmapByKey(String.valueOf(url));
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        return loadBitmapByKey(String.valueOf(data));
    }

    private Bitmap loadBitmapByKey(String key) {
        final Bitmap bitmap = decodeSampledBitmapFromFile(key, imageWidth, imageHeight, getImageCache());

        return bitmap;
    }

}
