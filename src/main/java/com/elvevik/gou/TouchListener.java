package com.elvevik.gou;

import android.view.MotionEvent;
import android.view.View;

/** Gives the page focus on touch so its input fields open the keyboard. */
class TouchListener implements View.OnTouchListener {
	TouchListener(BaseActivity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
