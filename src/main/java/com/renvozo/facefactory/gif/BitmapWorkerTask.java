/*
 * Asynchronous task that loads one image for one ImageView through its AsyncImageLoader.
 * doInBackground waits out any pause, asks the loader's processBitmap for a bitmap, wraps it in a
 * drawable and stores it in the loader's memory cache, and onPostExecute hands the result to
 * showImage. The view and progress bar are held weakly. A result is applied only while the view's
 * AsyncDrawable still points at this task.
 */
package com.renvozo.facefactory.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;
import com.renvozo.facefactory.bitmapfun.drawable.RecyclingBitmapDrawable;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends GifAsyncTask {
    protected GifImageApplier callback;
    /**
     * Set when loading starts; cancelPotentialWork compares it with new requests for the same
     * view.
     */
    Object data;
    final AsyncImageLoader imageLoader;
    private final WeakReference imageViewReference;
    private final WeakReference progressBarReference;

    public BitmapWorkerTask(AsyncImageLoader asyncImageLoader, ImageView imageView, ProgressBar progressBar,
                            GifImageApplier gifImageApplier) {
        this.imageLoader = asyncImageLoader;
        this.imageViewReference = new WeakReference(imageView);
        this.progressBarReference = new WeakReference(progressBar);
        this.callback = gifImageApplier;
    }

    /**
     * Returns the view only while its drawable still refers to this task. Once the view has been
     * collected or given another request this returns null, so a late result never lands in a
     * reused view.
     */
    private ImageView getAttachedImageView() {
        ImageView imageView = (ImageView) this.imageViewReference.get();
        if (this == AsyncImageLoader.getBitmapWorkerTask(imageView)) {
            return imageView;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        ProgressBar progressBar = (ProgressBar) this.progressBarReference.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void showImage(BitmapDrawable bitmapDrawable) {
        // A cancelled task or an exit request turns any result into the empty-image path.
        if (isCancelled() || this.imageLoader.exitTasksEarly) {
            bitmapDrawable = null;
        }
        ImageView attachedImageView = getAttachedImageView();
        if (attachedImageView != null) {
            if (bitmapDrawable == null) {
                // The progress bar is hidden on this path as well.
                attachedImageView.setImageDrawable(null);
                ProgressBar progressBar = (ProgressBar) this.progressBarReference.get();
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // With an applier, the applier runs and then the drawable is set; otherwise the
            // drawable fades in.
            if (this.callback != null) {
                this.imageLoader.setImageDrawableWithListener(attachedImageView, bitmapDrawable, this.callback);
            } else {
                this.imageLoader.setImageDrawableWithFade(attachedImageView, bitmapDrawable);
            }
            ProgressBar progressBar = (ProgressBar) this.progressBarReference.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        showImage((BitmapDrawable) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmapDrawable(params);
    }

    protected void onCancelled(BitmapDrawable bitmapDrawable) {
        super.onCancelled(bitmapDrawable);
        // Wakes threads waiting on pauseLock so a task paused in loadBitmapDrawable can recheck
        // isCancelled and stop waiting.
        synchronized (this.imageLoader.pauseLock) {
            this.imageLoader.pauseLock.notifyAll();
        }
    }

    @Override
    protected void onCancelled(Object result) {
        onCancelled((BitmapDrawable) result);
    }

    protected BitmapDrawable loadBitmapDrawable(Object... params) {
        Bitmap bitmap;
        BitmapDrawable bitmapDrawable = null;
        this.data = params[0];
        String dataString = String.valueOf(this.data);
        // Blocks while the loader is paused; the loop ends when work resumes or this task is
        // cancelled, both of which notify pauseLock.
        synchronized (this.imageLoader.pauseLock) {
            while (this.imageLoader.pauseWork && !isCancelled()) {
                try {
                    this.imageLoader.pauseLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Decoding is skipped if the task was cancelled, its view moved on to another request, or
        // tasks are exiting; the result is then null.
        if (bitmapDrawable != null || isCancelled() || getAttachedImageView() == null || this.imageLoader.exitTasksEarly) {
            bitmap = null;
        } else if (this.callback != null) {
            bitmap = this.imageLoader.processBitmap(params[0], this.callback);
        } else {
            bitmap = this.imageLoader.processBitmap(params[0]);
        }
        if (bitmap != null) {
            // Older platforms get a RecyclingBitmapDrawable; newer ones get a plain BitmapDrawable.
            if (HoneycombCompat.isHoneycombOrLater()) {
                bitmapDrawable = new BitmapDrawable(this.imageLoader.resources, bitmap);
            } else {
                bitmapDrawable = new RecyclingBitmapDrawable(this.imageLoader.resources, bitmap);
            }
            // Stored under String.valueOf(data) plus "_0", the key loadImage looks up, so the next
            // request for the same data needs no task.
            if (this.imageLoader.imageCache != null) {
                GifMemoryCache imageCache = this.imageLoader.imageCache;
                StringBuilder sb = new StringBuilder();
                sb.append(dataString);
                sb.append("_0");
                imageCache.putBitmap(sb.toString(), bitmapDrawable);
            }
        }
        return bitmapDrawable;
    }
}
