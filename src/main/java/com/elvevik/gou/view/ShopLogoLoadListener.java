package com.elvevik.gou.view;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hides the shop logo when it cannot be loaded.
 */
class ShopLogoLoadListener extends SimpleImageLoadingListener {
	private final ShopDetailView view;

	ShopLogoLoadListener(ShopDetailView view) {
		this.view = view;
	}

	@Override
	public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}
}
