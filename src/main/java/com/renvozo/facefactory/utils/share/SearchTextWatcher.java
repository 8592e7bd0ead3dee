package com.renvozo.facefactory.utils.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Each change of the search box filters the list again.
 */
class SearchTextWatcher implements TextWatcher {
	final AtFriendsActivity activity;

	SearchTextWatcher(AtFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString().trim();
		activity.scheduleRefresh();
	}
}
