package com.elvevik.gou.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Starts the loading animation of MainFragment once its window is up (an AnimationDrawable does not run
 * when started before that).
 */
class DelayedAdPlayTask implements Runnable {
	private final MainFragment fragment;

	DelayedAdPlayTask(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ImageView image = fragment.loadingImage;
		if (image != null && image.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) image.getDrawable()).start();
		}
	}
}
