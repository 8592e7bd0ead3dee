package com.renvozo.util.bitmapfun.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.io.File;
import java.util.HashMap;

/**
 * Memory cache of decoded images plus the folder that fetchers keep downloaded files in. One
 * instance per name lives for the whole process, so it survives configuration changes.
 */
public class ImageCache {
    private static final HashMap<String, ImageCache> caches = new HashMap<String, ImageCache>();

    private final ImageCacheParams params;
    private final LruCache<String, BitmapDrawable> memoryCache;

    private ImageCache(ImageCacheParams params) {
        this.params = params;
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    static synchronized ImageCache getInstance(ImageCacheParams params) {
        ImageCache cache = caches.get(params.uniqueName);
        if (cache == null) {
            cache = new ImageCache(params);
            caches.put(params.uniqueName, cache);
        }
        return cache;
    }

    public BitmapDrawable get(String key) {
        return memoryCache.get(key);
    }

    public void put(String key, BitmapDrawable drawable) {
        memoryCache.put(key, drawable);
    }

    public File getDiskCacheDir() {
        params.diskCacheDir.mkdirs();
        return params.diskCacheDir;
    }

    /** Empties the memory cache and deletes the cached files. */
    public void clearCache() {
        memoryCache.evictAll();
        File[] files = params.diskCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Drops the memory cache; cached files stay for the next open. */
    public void close() {
        memoryCache.evictAll();
        synchronized (ImageCache.class) {
            caches.remove(params.uniqueName);
        }
    }
}
