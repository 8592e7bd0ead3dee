package com.renvozo.facefactory.utils.share;

import android.content.Intent;
import android.view.View;

/**
 * Close returns no name, like back.
 */
class CloseClickListener implements View.OnClickListener {
	final AtFriendsActivity activity;

	CloseClickListener(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(0, new Intent());
		activity.finish();
	}
}
