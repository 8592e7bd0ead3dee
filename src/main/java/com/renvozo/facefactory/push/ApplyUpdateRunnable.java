/*
 * Runs on the UI thread when the fetched version is not newer than the installed one. It calls
 * setStateFour on a new loading dialog and stores the fetched version as the max version code, or
 * 0 when the version string is empty.
 */
package com.renvozo.facefactory.push;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.facefactory.dialog.LoadingDialog;

class ApplyUpdateRunnable implements Runnable {
	final UpdateTask task;
	final UpdateData info;

	ApplyUpdateRunnable(UpdateTask up, UpdateData info2) {
		task = up;
		info = info2;
	}

	@Override
	public void run() {
		new LoadingDialog((Context) task.manager.activityRef.get(), null).setStateFour();
		if(!TextUtils.isEmpty(info.version))
			PushPrefs.saveMaxVersionCode((Context) task.manager.activityRef.get(),
					Integer.parseInt(info.version));
		else
			PushPrefs.saveMaxVersionCode((Context) task.manager.activityRef.get(), 0);
	}
}
