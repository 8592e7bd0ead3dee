package com.renvozo.facefactory.utils.share;

import android.view.View;

/**
 * The close button of the share screen opens the ShareMenu.
 */
class ShowShareMenuListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	ShowShareMenuListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareMenu.show();
	}
}
