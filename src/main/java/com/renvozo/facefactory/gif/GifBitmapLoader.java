/*
 * Decodes a GIF's frames through ExpressionModule and serves single frames as drawables.
 * processBitmap records frame info in GifStateCache under the file name of the path and returns
 * frame 0. getFrameDrawable later serves frame N only once that info exists, checking the
 * inherited imageCache under "name_N" before asking ExpressionModule, then caching the wrapped
 * bitmap.
 */
package com.renvozo.facefactory.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;
import com.renvozo.facefactory.bitmapfun.drawable.RecyclingBitmapDrawable;
import com.renvozo.util.log.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class GifBitmapLoader extends AsyncImageLoader {
	private static final String TAG = GifBitmapLoader.class.getSimpleName();
	/**
	 * Serializes decodes across threads that use this loader.
	 */
	private ReentrantLock decodeLock = new ReentrantLock();
	private boolean decodeFlag = false;

	public GifBitmapLoader(Context context, boolean decodeFlag) {
		super(context);
		this.decodeFlag = decodeFlag;
	}

	/**
	 * Returns the frame info for gifResId, index 0 being the frame count, decoding at most once
	 * per id: the cache is checked inside the lock, so a second caller for the same id waits and
	 * then finds the stored info. Returns null if interrupted while waiting.
	 */
	private int[] decodeFrameInfo(String path, String gifResId) {
		int[] result = null;
		try {
			decodeLock.lockInterruptibly();
			// decode its frames info
			GifStateCache cache = GifStateCache.getInstance();
			result = cache.getFrameInfo(gifResId);
			if (result != null) {
				return result;
			}

			ExpressionModule.getInstance();
			result = ExpressionModule.createExpressionGif(path, gifResId, decodeFlag);
			cache.putFrameInfo(gifResId, result);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		} finally {
			// When interrupted before acquiring, the lock is not held, and an unconditional unlock
			// would throw IllegalMonitorStateException.
			if (decodeLock.isHeldByCurrentThread()) {
				decodeLock.unlock();
			}
		}
		return result;
	}

	@Override
	public Bitmap processBitmap(Object data, GifImageApplier gifImageApplier) {
		// String.valueOf turns a null data into the string "null".
		String detailImageParam = String.valueOf(data);
		Logger.debug(TAG, "processBitmap : " + detailImageParam);
		Bitmap result = null;
		try {
			String currentGifId = MediaFileUtils.getFileName(detailImageParam); // 存入cache的名字
			int[] frameInfo = decodeFrameInfo(detailImageParam, currentGifId); // frameInfo[0] == 帧数

			// decodeFrameInfo runs first so the frame info sits in GifStateCache before frame 0 is
			// fetched.
			result = ExpressionModule.getExpressionGifFrame(currentGifId, 0,
					decodeFlag);
			Logger.debug(TAG, "processBitmap : " + detailImageParam + " result: frames:" + frameInfo[0]
					+ " bitmap:" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public BitmapDrawable getFrameDrawable(String localPictureName, String gifPackageName,
			int time) {
		BitmapDrawable drawable = null;
		GifStateCache cache = GifStateCache.getInstance();
		int[] frameInfo = cache.getFrameInfo(gifPackageName);

		// Null info means the GIF has not been decoded yet; time must be below the frame count, so
		// for 12 frames the valid times are 0 to 11.
		if (frameInfo == null || (frameInfo != null && time >= frameInfo[0])) {
			Logger.error(TAG, "materialPath:" + localPictureName + " frame:" + time
					+ " total frame:" + (frameInfo == null ? null : frameInfo));
			return null;
		}

		String key = localPictureName + "_" + time;
		if (imageCache != null) {
			drawable = imageCache.getBitmap(key);
		}

		if (drawable == null) {
            Bitmap bitmap = ExpressionModule.getExpressionGifFrame(gifPackageName, time,
                    decodeFlag);
            if (bitmap != null) {
                // When isHoneycombOrLater() is false a RecyclingBitmapDrawable is used, which
                // GifMemoryCache flags while it is cached.
                if (HoneycombCompat.isHoneycombOrLater()) {
                    drawable = new BitmapDrawable(
                            FaceFactoryApplication.getInstance().getResources(), bitmap);
                } else {
                    drawable = new RecyclingBitmapDrawable(
                            FaceFactoryApplication.getInstance().getResources(), bitmap);
                }
                if (imageCache != null) {
                    imageCache.putBitmap(key, drawable);
                }
            }
		}

		return drawable;
	}
}
