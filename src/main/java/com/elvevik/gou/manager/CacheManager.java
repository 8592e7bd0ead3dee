package com.elvevik.gou.manager;

import android.net.http.HttpResponseCache;

import com.elvevik.gou.provider.ProviderUris;
import com.elvevik.gou.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The module's caches: HTTP responses, pictures (universal-image-loader) and cached lists (provider CACHE). */
public class CacheManager {
	/** Writes the HTTP response cache's journal (on every pause). */
	public static void commit() {
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		if (cache != null) {
			cache.flush();
		}
	}

	/** Frees the pictures held in memory (on every pause; the disk copies stay). */
	public static void flush() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/** Settings' "clear cache". */
	public static void clearAll() {
		AppUtils.getContext().getContentResolver().delete(ProviderUris.CACHE, null, null);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		HttpResponseCache cache = HttpResponseCache.getInstalled();
		if (cache != null) {
			try {
				cache.delete();
			} catch (Exception e) {
			}
		}
	}
}
