package com.elvevik.gou.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the download percent of the suit image; the text hides once the image is in.
 */
class ProgressCallback extends SimpleImageLoadingListener implements ImageLoadingProgressListener {
	private final SuitImgFragement fragment;
	private final TextView progress;

	ProgressCallback(SuitImgFragement fragment, TextView progress) {
		this.fragment = fragment;
		this.progress = progress;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		if (total > 0) {
			progress.setText(current * 100 / total + "%");
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progress.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progress.setVisibility(View.GONE);
	}
}
