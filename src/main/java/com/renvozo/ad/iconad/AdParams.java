/*
 * Creates an AdView and adds it to the given parent during construction, and keeps the context for
 * an image save path that is computed lazily.
 */
package com.renvozo.ad.iconad;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.io.File;

/**
 * Tells where to addView for ads and the specified Ad form.
 * <p>
 * The <code>AdParams#getAdView()</code> will return a brand new <code>AdView</code>.
 */
public class AdParams {

	private AdView adView = null;

	private boolean canLoadOnlineAd = true;
	private Context mContext;

	public AdParams(Context context, ViewGroup viewGroup,
			ViewGroup.LayoutParams lp) {
		this(context, viewGroup, AdConstants.FormTypes.TYPE_SQUARE_PAD, lp);
	}

	/**
	 * viewGroup.addView(adView, lp);
	 */
	public AdParams(Context context, ViewGroup viewGroup, AdConstants.FormTypes form,
			ViewGroup.LayoutParams lp) {
		// viewGroup is checked before context, so when both are null the message names viewGroup.
		if (viewGroup == null)
			throw new NullPointerException("the parameter viewGroup can not be null!");
		if (context == null)
			throw new NullPointerException("the parameter context can not be null!");

		mContext = context;
		adView = new AdView(context);
		// With no layout params, addView uses the parent's default params.
		if (lp == null) {
			viewGroup.addView(adView);
		} else {
			viewGroup.addView(adView, lp);
		}

	}

	private String SAVE_ADIMG_PATH = null;

	private void setSaveAdImgPath(Context context) {
		System.currentTimeMillis();

		String oogePath = null;
		// The external cache dir is used only from FROYO onward and only when it is available;
		// otherwise the path falls back to Android/data/<package>/ad/ under external storage. For
		// example, the cache dir /sdcard/Android/data/p/cache gives
		// /sdcard/Android/data/p/cache/ad/.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && context != null) {
			File cacheDir = context.getExternalCacheDir();
			if (cacheDir != null)
				oogePath = cacheDir.getPath();
		}

		if (!TextUtils.isEmpty(oogePath)) {
			SAVE_ADIMG_PATH = oogePath + "/ad/";

		} else {
			if (context != null) {
				String pkgName = context.getPackageName();
				SAVE_ADIMG_PATH = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ pkgName
						+ "/ad/";
			} else {
				// This fixed fallback package name is used only when no context is given.
				SAVE_ADIMG_PATH = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ "com.mt.ad"
						+ "/ad/";
			}
		}
	}

	public AdView getAdView() {
		return adView;
	}

	boolean getCanLoadOnLineAd() {
		return canLoadOnlineAd;
	}

	public Context getContext() {
		return mContext;
	}

	public String getSaveAdImgPath() {
		// Computed on the first call and reused after that; it is recomputed only while it is
		// still empty.
		if (TextUtils.isEmpty(SAVE_ADIMG_PATH))
			setSaveAdImgPath(mContext);

		return SAVE_ADIMG_PATH;
	}

	void setCanLoadOnlineAd(boolean r) {
		canLoadOnlineAd = r;
	}

}
