package com.elvevik.gou.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A horizontal fling on the BackGestureView: rightwards goes back, leftwards forward.
 */
class BackGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final BackGestureView view;

	BackGestureListener(BackGestureView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		if (e2.getX() > e1.getX()) {
			view.onGestureBack();
		} else {
			view.onGestureForward();
		}
		return true;
	}
}
