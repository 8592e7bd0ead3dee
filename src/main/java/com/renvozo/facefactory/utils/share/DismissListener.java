package com.renvozo.facefactory.utils.share;

import android.content.DialogInterface;

/**
 * The GIF stops with its dialog, and the keyboard comes back.
 */
class DismissListener implements DialogInterface.OnDismissListener {
	final SinaOrQzoneShareActivity activity;

	DismissListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.releaseAnimation();
		activity.scheduleRefresh();
	}
}
