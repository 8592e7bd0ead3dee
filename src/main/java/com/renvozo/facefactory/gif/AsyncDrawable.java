/*
 * Placeholder drawable put on an ImageView during loading, so the view can be traced back to the
 * task loading it.
 */
package com.renvozo.facefactory.gif;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    /**
     * Held weakly, so this drawable alone does not keep the task reachable.
     */
    private final WeakReference bitmapWorkerTaskReference;

    public AsyncDrawable(Resources resources, BitmapWorkerTask bitmapWorkerTask) {
        super(resources);
        this.bitmapWorkerTaskReference = new WeakReference(bitmapWorkerTask);
    }

    public BitmapWorkerTask getBitmapWorkerTask() {
        return (BitmapWorkerTask) this.bitmapWorkerTaskReference.get();
    }
}
