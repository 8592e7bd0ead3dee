package com.renvozo.util.bitmapfun.drawable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread: memory cache first, then
 * {@link #processBitmap(Object, ImageLoadListener)} on a worker thread. A view that was given a
 * newer key meanwhile keeps that one.
 */
public abstract class ImageWorker {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context context;
    protected Resources resources;
    private ImageCache imageCache;
    private Bitmap loadingBitmap;
    private int loadingImage;
    private int errorImage;
    private int emptyImage;
    private int columnSpacing;
    private int rowSpacing;
    private boolean fadeInBitmap = true;
    private boolean exitTasksEarly = false;
    private boolean pauseWork = false;
    private final Object pauseLock = new Object();
    // the key each view waits for; kept apart from the view's own tag, which callers use
    private final java.util.Map<ImageView, String> viewKeys = new java.util.WeakHashMap<ImageView, String>();

    protected ImageWorker(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    /** Shown for a null key. */
    public void setEmptyImage(int resId) {
        emptyImage = resId;
    }

    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    public void setImageFadeIn(boolean fadeIn) {
        fadeInBitmap = fadeIn;
    }

    public void setImageCache(FragmentManager fragmentManager, ImageCacheParams params) {
        imageCache = ImageCache.getInstance(params);
    }

    public void addImageCache(FragmentActivity activity, String name, float memPercent) {
        ImageCacheParams params = new ImageCacheParams(activity, name);
        params.setMemCacheSizePercent(memPercent);
        setImageCache(activity.getSupportFragmentManager(), params);
    }

    public void init(Activity activity, String name) {
        imageCache = ImageCache.getInstance(new ImageCacheParams(activity, name));
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void loadImage(Object data, ImageView imageView, DrawableHolder holder) {
        loadImage(data, imageView, null, holder);
    }

    public void loadImage(final Object data, final ImageView imageView, final ImageLoadListener listener,
                          final DrawableHolder holder) {
        if (data == null) {
            viewKeys.remove(imageView);
            setResource(imageView, emptyImage);
            return;
        }
        final String key = String.valueOf(data);
        BitmapDrawable cached = imageCache != null ? imageCache.get(key) : null;
        if (cached != null) {
            viewKeys.put(imageView, key);
            show(imageView, cached, false, listener, holder);
            return;
        }
        viewKeys.put(imageView, key);
        if (loadingBitmap != null) {
            imageView.setImageBitmap(loadingBitmap);
        } else {
            setResource(imageView, loadingImage);
        }
        if (listener != null) {
            listener.onLoadStateChanged(true);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                Bitmap bitmap = exitTasksEarly ? null : processBitmap(data, listener);
                final BitmapDrawable drawable = bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
                final ImageCache cache = imageCache;
                if (drawable != null && cache != null) {
                    cache.put(key, drawable);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(viewKeys.get(imageView))) {
                            return;
                        }
                        if (listener != null) {
                            listener.onLoadStateChanged(false);
                        }
                        if (drawable != null) {
                            show(imageView, drawable, fadeInBitmap, listener, holder);
                        } else if (!exitTasksEarly) {
                            setResource(imageView, errorImage);
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    private static void setResource(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private void show(ImageView imageView, Drawable drawable, boolean fadeIn, ImageLoadListener listener,
                      DrawableHolder holder) {
        if (fadeIn) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(0), drawable});
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageDrawable(drawable);
        }
        if (holder != null) {
            holder.drawable = drawable;
        }
        if (listener != null) {
            listener.onLoadCompleted(imageView, drawable);
        }
    }

    /** While true (during a fling), queued loads wait. */
    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    /** While true (the screen is paused), queued loads are dropped. */
    public void setExitTasksEarly(boolean exit) {
        exitTasksEarly = exit;
        setPauseWork(false);
    }

    /** Downloaded files are written when they arrive, so there is nothing left to write out. */
    public void flushCache() {
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.close();
            imageCache = null;
        }
    }

    public void close() {
        setExitTasksEarly(true);
        closeCache();
    }

    protected abstract Bitmap processBitmap(Object data);

    protected abstract Bitmap processBitmap(Object data, ImageLoadListener listener);
}
