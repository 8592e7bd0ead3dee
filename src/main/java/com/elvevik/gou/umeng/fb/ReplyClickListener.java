package com.elvevik.gou.umeng.fb;

import android.view.View;

/** The conversation's back button. */
class ReplyClickListener implements View.OnClickListener {
	private final ConversationActivity activity;

	ReplyClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
