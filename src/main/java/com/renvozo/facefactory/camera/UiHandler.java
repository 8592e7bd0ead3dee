/*
 * Handles the activity's messages: MSG_INIT_CAMERA runs initializeFirstTime, MSG_SHOW_FACE shows
 * or hides faceView, and other codes are ignored.
 */
package com.renvozo.facefactory.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UiHandler extends Handler {
	final BaseCameraActivity activity;

	UiHandler(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case BaseCameraActivity.MSG_INIT_CAMERA:
			activity.initializeFirstTime();
			break;

		case BaseCameraActivity.MSG_SHOW_FACE:
			// msg.obj must be a non-null Boolean; the cast and unboxing throw otherwise.
			if ((Boolean) msg.obj)
				activity.faceView.setVisibility(View.VISIBLE);
			else
				activity.faceView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
