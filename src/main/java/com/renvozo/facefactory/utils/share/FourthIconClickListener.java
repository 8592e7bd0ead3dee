package com.renvozo.facefactory.utils.share;

import android.view.View;

/**
 * Clears the comment.
 */
class FourthIconClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	FourthIconClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.commentInput.setText("");
	}
}
