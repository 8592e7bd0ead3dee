package com.elvevik.gou.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts a loaded channel image into its cell, unless the cell has since been bound to another
 * URL; a failure is reported to the cell's LoadImgListener.
 */
class ImageLoadCallback extends SimpleImageLoadingListener {
	private final ConverItemView itemView;
	private final ImageView imageView;

	ImageLoadCallback(ConverItemView itemView, ImageView imageView) {
		this.itemView = itemView;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
		ImageTag tag = (ImageTag) imageView.getTag();
		if (tag != null && imageUri.equals(tag.url)) {
			imageView.setImageBitmap(loadedImage);
			tag.loaded = true;
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
		if (itemView.mLoadImgListener != null) {
			itemView.mLoadImgListener.onLoadFail();
		}
	}
}
