package com.renvozo.facefactory.utils.share;

import android.view.View;

/**
 * "#": inserts the app's topic at the cursor.
 */
class ThirdIconClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	ThirdIconClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.commentInput.getText().insert(activity.commentInput.getSelectionStart(), "#表情工厂#");
	}
}
