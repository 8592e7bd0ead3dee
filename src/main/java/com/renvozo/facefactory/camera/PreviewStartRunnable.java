/*
 * Runs on the UI thread after the startPreview delay: starts the camera preview and restores torch
 * mode, and on any failure closes the camera and rethrows it as a RuntimeException.
 */
package com.renvozo.facefactory.camera;

import com.renvozo.util.log.Logger;

class PreviewStartRunnable implements Runnable {
	final PreviewStartTimerTask timerTask;

	PreviewStartRunnable(PreviewStartTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	public void run() {
		try {

			CameraHolder.getInstance().startPreview();
			timerTask.activity.restoreTorchMode();
		} catch (Throwable local) {
			timerTask.activity.closeCamera();
			Logger.error(BaseCameraActivity.TAG2, "startPreview failed");
			throw new RuntimeException("startPreview failed", local);
		}
	}
}
