/*
 * Posted to the UI thread when the response has no update data. It calls setStateFour on a new
 * loading dialog and resets the stored max version code to 0.
 */
package com.renvozo.facefactory.push;

import android.content.Context;

import com.renvozo.facefactory.dialog.LoadingDialog;

class NoUpdateRunnable implements Runnable {
	final UpdateTask task;

	NoUpdateRunnable(UpdateTask up) {
		task = up;
	}

	@Override
	public void run() {
		new LoadingDialog((Context) task.manager.activityRef.get(), null).setStateFour();
		PushPrefs.saveMaxVersionCode((Context) task.manager.activityRef.get(), 0);
	}
}
