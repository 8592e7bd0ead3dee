package com.elvevik.gou.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the download percent of the product's big image; the progress views hide when it is in.
 */
class BabySnapCallback extends SimpleImageLoadingListener implements ImageLoadingProgressListener {
	private final BabyDetailView view;
	private final TextView percentView;
	private final View progressBar;

	BabySnapCallback(BabyDetailView view, TextView percentView, View progressBar) {
		this.view = view;
		this.percentView = percentView;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressUpdate(String imageUri, View v, int current, int total) {
		if (total > 0) {
			percentView.setVisibility(View.VISIBLE);
			percentView.setText(current * 100 / total + "%");
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
		percentView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
		percentView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
}
