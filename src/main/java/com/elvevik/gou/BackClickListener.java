package com.elvevik.gou;

import android.app.Activity;
import android.view.View;

/** A back button: finishes its screen. */
class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
