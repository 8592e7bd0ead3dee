package com.renvozo.facefactory.utils.share;

import android.content.DialogInterface;

/**
 * Item 0 of the ShareMenu closes the share screen; item 1 keeps it.
 */
class ShareMenuListener implements DialogInterface.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	ShareMenuListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0)
			activity.finish();
	}
}
