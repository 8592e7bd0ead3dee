package com.renvozo.facefactory.utils.share;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The small preview opens the full picture dialog, with the keyboard hidden.
 */
class PreviewClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	PreviewClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
		if (activity.thumbnailDialog != null)
			activity.thumbnailDialog.show();
	}
}
