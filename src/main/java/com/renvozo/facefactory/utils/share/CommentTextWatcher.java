package com.renvozo.facefactory.utils.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the characters left in the comment (140 for Weibo) in the title line.
 */
class CommentTextWatcher implements TextWatcher {
	final SinaOrQzoneShareActivity activity;

	CommentTextWatcher(SinaOrQzoneShareActivity activity) {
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
		if (activity.titleView != null)
			activity.titleView.setText("还可以输入" + (140 - s.length()) + "字");
	}
}
