package com.renvozo.facefactory.utils.share;

import android.content.DialogInterface;

/**
 * The GIF plays while its dialog is shown.
 */
class ShowListener implements DialogInterface.OnShowListener {
	final SinaOrQzoneShareActivity activity;

	ShowListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		activity.startAnimation();
	}
}
