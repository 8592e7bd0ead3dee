package com.elvevik.gou.umeng.fb;

import android.view.View;

/** The contact screen's submit button: closes it, which saves the contact. */
class SubmitClickListener implements View.OnClickListener {
	private final ContactActivity activity;

	SubmitClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
