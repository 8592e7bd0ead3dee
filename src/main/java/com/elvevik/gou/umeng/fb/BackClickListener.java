package com.elvevik.gou.umeng.fb;

import android.view.View;

/** The contact screen's back button: leaves without saving. */
class BackClickListener implements View.OnClickListener {
	private final ContactActivity activity;

	BackClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
