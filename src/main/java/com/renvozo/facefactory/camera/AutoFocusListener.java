/*
 * Receives the camera's autofocus result and, unless the activity is pausing, tells eventListener
 * that focusing ended, returns the preview state to PREVIEW_START and passes the result to
 * focusController.
 */
package com.renvozo.facefactory.camera;

import android.hardware.Camera;

import com.renvozo.util.log.Logger;

final class AutoFocusListener implements Camera.AutoFocusCallback {
	final BaseCameraActivity activity;

	AutoFocusListener(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean focused, Camera camera) {
		Logger.debug(BaseCameraActivity.TAG2, "AutoFocusCallback focused = " + focused);
			
		if (activity.pausing)
			return;
		activity.eventListener.onAutoFocusFinished();
		activity.setCameraState(BaseCameraActivity.PREVIEW_START);
		activity.focusController.onAutoFocus(focused);
	}
}
