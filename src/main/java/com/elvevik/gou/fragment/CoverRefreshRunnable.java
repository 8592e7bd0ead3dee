package com.elvevik.gou.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Starts the loading animation of CoverFragment once its window is up (an AnimationDrawable does not run
 * when started before that).
 */
class CoverRefreshRunnable implements Runnable {
	private final CoverFragment fragment;

	CoverRefreshRunnable(CoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ImageView image = fragment.loadingAnim;
		if (image != null && image.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) image.getDrawable()).start();
		}
	}
}
