package com.elvevik.gou.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * Image loading for the shopping module on universal-image-loader: memory and disk cached. The
 * tag names the use (babydetail, babysnap, constants, advertise, picwall); all share one cache.
 * A listener that also implements ImageLoadingProgressListener gets the download progress.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	private static com.nostra13.universalimageloader.core.ImageLoader get(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!loader.isInited() && context != null) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	private static DisplayImageOptions options(int defaultRes) {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.build();
	}

	public static void load(String tag, String url, View view) {
		load(tag, url, view, 0, null);
	}

	public static void load(String tag, String url, View view, int defaultRes) {
		load(tag, url, view, defaultRes, null);
	}

	/** Shows the image in an ImageView, or as the background of any other view. */
	public static void load(String tag, String url, final View view, int defaultRes, ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader loader = get(view.getContext());
		ImageLoadingProgressListener progress = listener instanceof ImageLoadingProgressListener
				? (ImageLoadingProgressListener) listener : null;
		if (view instanceof ImageView) {
			loader.displayImage(url, new ImageViewAware((ImageView) view), options(defaultRes), listener, progress);
			return;
		}
		if (defaultRes != 0) {
			view.setBackgroundResource(defaultRes);
		}
		final ImageLoadingListener inner = listener;
		loader.loadImage(url, null, options(0), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
				if (inner != null) {
					inner.onLoadingComplete(imageUri, view, bitmap);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				if (inner != null) {
					inner.onLoadingFailed(imageUri, view, failReason);
				}
			}
		}, progress);
	}

	public static void displayImage(String tag, String url, ImageView view) {
		load(tag, url, view, 0, null);
	}

	public static void displayImageWithListener(String tag, String url, ImageView view, int defaultRes,
			ImageLoadingListener listener) {
		load(tag, url, view, defaultRes, listener);
	}

	public static void loadImage(String tag, String url, ImageView view) {
		load(tag, url, view, 0, null);
	}

	/** Loads the bitmap alone; the listener receives it. */
	public static void loadImage(Context context, String tag, String url, ImageLoadingListener listener) {
		loadImage(context, tag, url, listener, 0);
	}

	public static void loadImage(Context context, String tag, String url, ImageLoadingListener listener,
			int defaultRes) {
		get(context).loadImage(url, null, options(defaultRes), listener,
				listener instanceof ImageLoadingProgressListener ? (ImageLoadingProgressListener) listener : null);
	}

	/** Loads each image view whose tag is its URL. */
	public static void loadImages(List<ImageView> views) {
		for (ImageView view : views) {
			if (view.getTag() instanceof String) {
				load(null, (String) view.getTag(), view);
			}
		}
	}

	/** The image from the memory cache, else the disk cache, else null. */
	public static CachedImage getCachedImage(String tag, String url) {
		com.nostra13.universalimageloader.core.ImageLoader loader = get(null);
		if (TextUtils.isEmpty(url) || !loader.isInited()) {
			return null;
		}
		MemoryCache memory = loader.getMemoryCache();
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, memory);
		if (!bitmaps.isEmpty()) {
			return new CachedImage(bitmaps.get(0));
		}
		File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
		Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
		return bitmap == null ? null : new CachedImage(bitmap);
	}

	/** Frees the memory cache when a screen goes away; the disk cache stays. */
	public static void release(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = get(null);
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}
}
