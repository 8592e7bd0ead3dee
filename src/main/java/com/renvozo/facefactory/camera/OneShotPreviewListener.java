/*
 * Receives the single frame requested by requestOneShotPreview and passes the data and camera on
 * to eventListener, dropping the frame while the activity is pausing.
 */
package com.renvozo.facefactory.camera;

import android.hardware.Camera;

import com.renvozo.util.log.Logger;

final class OneShotPreviewListener implements Camera.PreviewCallback {
	final BaseCameraActivity activity;

	OneShotPreviewListener(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Logger.debug(BaseCameraActivity.TAG2, "OneShotPreviewCallback onPreviewFrame");
		if (!activity.pausing) {
			activity.eventListener.onPreviewFrame(data, camera);
			return;
		}
	}
}
