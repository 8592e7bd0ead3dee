/*
 * Runnable posted by showOpenFailure that calls CameraHolder.showErrorDialog on the UI thread with
 * its own constant.
 */
package com.renvozo.facefactory.camera;

class ShowWarningToast implements Runnable {
	final BaseCameraActivity activity;

	ShowWarningToast(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CameraHolder.showErrorDialog(this.activity, 2131165228);
	}
}
