package com.renvozo.util.bitmapfun.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.util.bitmap.BitmapUtils;

/**
 * Decodes the key as a local file path, sampled down to the requested size.
 */
public class ImageFetcher extends ImageWorker {
    protected int imageWidth;
    protected int imageHeight;

    public ImageFetcher(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context);
        setImageSize(imageWidth, imageHeight);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, ImageCache cache) {
        return BitmapUtils.decodeFileScaled(path, reqWidth, reqHeight);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile(String.valueOf(data), imageWidth, imageHeight, getImageCache());
    }

    @Override
    protected Bitmap processBitmap(Object data, ImageLoadListener listener) {
        return processBitmap(data);
    }
}
