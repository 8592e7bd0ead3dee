package com.renvozo.util.bitmapfun.drawable;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Told about one image load started by {@link ImageWorker}; called on the main thread.
 */
public interface ImageLoadListener {
    void onLoadCompleted(ImageView imageView, Drawable drawable);

    void onLoadFailed();

    void onLoadStateChanged(boolean loading);
}
