package com.elvevik.gou;

import android.view.animation.Animation;

/** Removes the overlay once its exit animation has run. */
class OverlayAnimationListener implements Animation.AnimationListener {
	private final GuessFindService service;

	OverlayAnimationListener(GuessFindService service) {
		this.service = service;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		service.removeOverlay();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
