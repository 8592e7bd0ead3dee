package com.elvevik.gou.umeng.fb;

import android.content.Intent;
import android.view.View;

/** The contact entry of the conversation: opens ContactActivity. */
class RefreshClickListener implements View.OnClickListener {
	private final ConversationActivity activity;

	RefreshClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ContactActivity.class));
	}
}
