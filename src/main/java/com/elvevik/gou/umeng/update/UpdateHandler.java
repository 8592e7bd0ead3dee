package com.elvevik.gou.umeng.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands a check's status (what) and answer (obj) to the listener, and shows the dialog for a new version. */
class UpdateHandler extends Handler {
	UpdateHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		UpdateResponse response = (UpdateResponse) msg.obj;
		if (UmengUpdateAgent.updateListener != null) {
			UmengUpdateAgent.updateListener.onUpdateReturned(msg.what, response);
		}
		if (msg.what == UpdateStatus.Yes && UpdateConfig.isUpdateAutoPopup() && UmengUpdateAgent.context != null) {
			UmengUpdateAgent.showUpdateDialog(UmengUpdateAgent.context, response);
		}
	}
}
