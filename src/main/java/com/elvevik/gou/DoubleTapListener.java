package com.elvevik.gou;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A single tap on the image page closes it, unless the page was just scrolled; double taps are left to the page's zoom. */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private final BabyDetailImageWebviewActivity activity;

	DoubleTapListener(BabyDetailImageWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (System.currentTimeMillis() - activity.lastScrollTime > 500) {
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
