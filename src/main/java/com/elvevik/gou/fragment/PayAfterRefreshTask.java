package com.elvevik.gou.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Starts the loading animation of PayAfterFragment once its window is up (an AnimationDrawable does not run
 * when started before that).
 */
class PayAfterRefreshTask implements Runnable {
	private final PayAfterFragment fragment;

	PayAfterRefreshTask(PayAfterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ImageView image = fragment.loadingAnimImage;
		if (image != null && image.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) image.getDrawable()).start();
		}
	}
}
