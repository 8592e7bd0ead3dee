package com.elvevik.gou.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the buy page the focus on touch, so its input fields take the keyboard.
 */
class BuyTouchListener implements View.OnTouchListener {
	private final TaoBaoBuyFragment fragment;

	BuyTouchListener(TaoBaoBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
