/*
 * Base for loaders that fill an ImageView from an abstract processBitmap step. loadImage first
 * checks the memory cache under the key data plus "_0". On a miss it cancels any task already
 * bound to the view for other data, marks the view with an AsyncDrawable pointing at a new
 * BitmapWorkerTask, and runs that task on GifAsyncTask.THREAD_POOL_EXECUTOR. Running tasks read
 * exitTasksEarly and pauseWork, guarded by pauseLock, to abandon or hold their work, and initCache
 * must run before anything is cached.
 */
package com.renvozo.facefactory.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

public abstract class AsyncImageLoader {
    private static final String TAG = AsyncImageLoader.class.getSimpleName();
    /**
     * Read by BitmapWorkerTask; while true, tasks skip decoding and show an empty image.
     */
    boolean exitTasksEarly = false;
    private boolean fadeInImage = true;
    protected GifMemoryCache imageCache;
    private CacheParams imageCacheParams;
    /**
     * Monitor that tasks wait on while pauseWork is true; setPauseWork(false) and task
     * cancellation notify it.
     */
    final Object pauseLock = new Object();
    protected boolean pauseWork = false;
    protected Resources resources;

    public AsyncImageLoader(Context context) {
        this.resources = context.getResources();
    }

    void setImageDrawableWithFade(ImageView imageView, Drawable drawable) {
        if (this.fadeInImage) {
            // Fades from transparent to the new drawable over 200 ms.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(android.graphics.Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(200);
            return;
        }
        imageView.setImageDrawable(drawable);
    }

    void setImageDrawableWithListener(ImageView imageView, Drawable drawable,
                                      GifImageApplier gifImageApplier) {
        if (this.fadeInImage) {
            if (gifImageApplier != null) {
                gifImageApplier.applyTo(imageView);
            }
            imageView.setImageDrawable(drawable);
            return;
        }
        if (gifImageApplier != null) {
            gifImageApplier.applyTo(imageView);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Returns false only when the view's current task is already loading equal data, so no second
     * task is started. A task holding null or different data is cancelled and true is returned,
     * and a view with no task also gives true.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        boolean needsNewWork = true;
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            Object taskData = bitmapWorkerTask.data;
            if (taskData == null || !taskData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                needsNewWork = false;
            }
        }
        return needsNewWork;
    }

    /**
     * A view counts as loading only while its drawable is an AsyncDrawable; any other drawable, or
     * a null view, yields null.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static void clearCache(FragmentManager fragmentManager) {
        GifMemoryCache imageCache = GifMemoryCache.get(fragmentManager);
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public Bitmap processBitmap(Object data) {
        return processBitmap(data, null);
    }

    public abstract Bitmap processBitmap(Object data, GifImageApplier gifImageApplier);

    public void clearCache() {
        if (this.imageCache != null) {
            this.imageCache.clearCache();
        }
    }

    public void initCache(FragmentManager fragmentManager, CacheParams imageCacheParams) {
        this.imageCacheParams = imageCacheParams;
        this.imageCache = GifMemoryCache.getOrCreate(fragmentManager, this.imageCacheParams);
    }

    public void loadImage(Object data, ImageView imageView, ProgressBar progressBar, GifImageApplier gifImageApplier) {
        // Null data is ignored and leaves the view unchanged.
        if (data != null) {
            BitmapDrawable bitmapDrawable = null;
            if (this.imageCache != null) {
                // Same key BitmapWorkerTask stores under, e.g. data "/a.gif" gives "/a.gif_0".
                StringBuilder sb = new StringBuilder();
                sb.append(data);
                sb.append("_0");
                bitmapDrawable = this.imageCache.getBitmap(sb.toString());
            }
            if (bitmapDrawable != null) {
                // A cache hit is applied directly without the fade, and the applier still runs.
                imageView.setImageDrawable(bitmapDrawable);
                if (gifImageApplier != null) {
                    gifImageApplier.applyTo(imageView);
                    return;
                }
                return;
            }
            if (cancelPotentialWork(data, imageView)) {
                BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(this, imageView, progressBar,
                        gifImageApplier);
                // The placeholder must be set before the task starts, or the task's own view check
                // would not recognise this view and would skip decoding.
                imageView.setImageDrawable(new AsyncDrawable(this.resources, bitmapWorkerTask));
                bitmapWorkerTask.executeOnExecutor(GifAsyncTask.THREAD_POOL_EXECUTOR, new Object[]{data});
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Clearing the pause wakes waiting tasks, so they see the new exit flag instead of staying
        // blocked.
        setPauseWork(false);
    }

    public GifMemoryCache getImageCache() {
        return this.imageCache;
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (this.pauseLock) {
            this.pauseWork = pauseWork;
            // Only resuming notifies; waiters recheck pauseWork in a loop.
            if (!this.pauseWork) {
                this.pauseLock.notifyAll();
            }
        }
    }
}
