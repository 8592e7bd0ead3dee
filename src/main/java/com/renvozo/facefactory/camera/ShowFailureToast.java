/*
 * Runnable posted by showOpenFailedDialog that calls CameraHolder.showErrorDialog on the UI thread
 * with this constant.
 */
package com.renvozo.facefactory.camera;

class ShowFailureToast implements Runnable {
	final BaseCameraActivity activity;

	ShowFailureToast(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CameraHolder.showErrorDialog(this.activity, 2131165233);
	}
}
