/*
 * On the close action, finishes the activity when finishOnClose is true; when false it only resets
 * the flag to true, so exactly one broadcast is ignored.
 */
package com.renvozo.facefactory.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseActivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	CloseActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equalsIgnoreCase(BaseActivity.MTCAMERA_CLOSE_ACTIVITY_ACTION)) {
			if (activity.finishOnClose)
				activity.finish();
			else
				activity.finishOnClose = true;

		}
	}
}
