package com.renvozo.facefactory.utils.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvozo.facefactory.R;

/**
 * Results of ShareTask: 0 sent (then the follow dialog, if any), 1 failed with the message in obj.
 */
class WorkHandler extends Handler {
	final SinaOrQzoneShareActivity activity;

	WorkHandler(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.isSending = false;
		if (msg.what == 0) {
			Toast.makeText(activity.getApplicationContext(), R.string.message_share_success, Toast.LENGTH_SHORT).show();
			activity.showFocusDialogIfNeeded();
		} else {
			Toast.makeText(activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
