package com.renvozo.facefactory.utils.share;

import android.view.View;

/**
 * A tap on the full picture closes its dialog.
 */
class ThumbnailClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	ThumbnailClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.thumbnailDialog.dismiss();
	}
}
