/*
 * Opens the camera chosen by cameraFacingIndex on cameraOpenThread. A CameraOpenException sets
 * openCameraFailed and any other exception sets cameraDisabled, and each of the three branches
 * ends with cameraOpenFinished set and notifyCameraOpened called, so surfaceChanged's wait always
 * ends. On success the stored rotations are read, focus state applied, the preview started and
 * first-time setup queued before the notify.
 */
package com.renvozo.facefactory.camera;

import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.log.Logger;

class CameraOpenTask implements Runnable {
	final BaseCameraActivity activity;

	CameraOpenTask(BaseCameraActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			CameraHolder.getInstance().openCameraChecked(
					activity.cameraFacingIndex);
		} catch (CameraOpenException ex) {
			activity.openCameraFailed = true;
		} catch (Exception e) {
			activity.cameraDisabled = true;
		}

		Logger.debug(
				BaseCameraActivity.TAG2,
				"CameraOpenThread mOpenCameraFail = " + activity.openCameraFailed
						+ " mCameraDisabled = " + activity.cameraDisabled);
		if (activity.openCameraFailed) {

			activity.cameraOpenFinished = true;
			activity.notifyCameraOpened();
			activity.showOpenFailedDialog();

		} else if (activity.cameraDisabled) {
			activity.cameraOpenFinished = true;
			activity.notifyCameraOpened();
			activity.showOpenFailure();
		} else {

			// As in updateDisplayOrientation, the rear setting goes into frontRotation and the
			// front setting into backRotation.
			if (CameraHolder.getInstance().isBackCameraOpen())
				activity.frontRotation = AppSettings.getInstance()
						.getNewRearOrientation();
			else
				activity.backRotation = AppSettings.getInstance()
						.getNewFrontOrientation();

			Logger.info(BaseCameraActivity.TAG2, "mCameraPreviewThread start");
			activity.applyFocusState();
			activity.startPreview();

			// Queued on uiHandler so initializeFirstTime runs on the handler's thread instead of
			// this worker.
			if (!activity.firstTimeInitialized)
				activity.uiHandler
						.sendEmptyMessage(BaseCameraActivity.MSG_INIT_CAMERA);

			activity.cameraOpenFinished = true;
			activity.notifyCameraOpened();
		}
	}
}
