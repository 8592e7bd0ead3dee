package com.renvozo.facefactory.utils.share;

import java.util.TimerTask;

/**
 * Shows the keyboard on the comment box once the screen has settled.
 */
class RefreshTask extends TimerTask {
	final SinaOrQzoneShareActivity activity;

	RefreshTask(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(1);
	}
}
