/*
 * Thread that runs doOnResume off the UI thread; onResume starts one only after cameraOpenThread
 * has terminated.
 */
package com.renvozo.facefactory.camera;

class CameraResumeThread extends Thread {
	final BaseCameraActivity activity;

	CameraResumeThread(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.doOnResume();
	}
}
