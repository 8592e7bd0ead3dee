/*
 * Camera error callback installed by startPreview; it only logs the error code and changes no
 * activity state.
 */
package com.renvozo.facefactory.camera;

import android.hardware.Camera;

import com.renvozo.util.log.Logger;

class CameraErrorListener implements Camera.ErrorCallback {
	final BaseCameraActivity activity;

	CameraErrorListener(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int error, Camera camera) {
		Logger.debug(BaseCameraActivity.TAG2, "CameraFailCallback error = " + error);
	}
}
