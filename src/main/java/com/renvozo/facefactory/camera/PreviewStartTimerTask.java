/*
 * Timer task scheduled by startPreview; when the delay ends it hands PreviewStartRunnable to the
 * UI thread.
 */
package com.renvozo.facefactory.camera;

import java.util.TimerTask;

class PreviewStartTimerTask extends TimerTask {
	final BaseCameraActivity activity;

	PreviewStartTimerTask(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new PreviewStartRunnable(this));
	}
}
