package com.renvozo.facefactory.utils.share;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * Confirm returns the typed name; an empty box returns no name.
 */
class ConfirmClickListener implements View.OnClickListener {
	final AtFriendsActivity activity;

	ConfirmClickListener(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = activity.searchInput.getText().toString().trim();
		Intent result = new Intent();
		if (!TextUtils.isEmpty(name))
			result.putExtra("name", name);
		activity.setResult(0, result);
		activity.finish();
	}
}
