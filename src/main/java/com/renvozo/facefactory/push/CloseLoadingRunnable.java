/*
 * Posted to the UI thread after an empty update response; it calls setStateFour on a new loading
 * dialog for the current activity.
 */
package com.renvozo.facefactory.push;

import android.content.Context;

import com.renvozo.facefactory.dialog.LoadingDialog;

class CloseLoadingRunnable implements Runnable {
	final UpdateTask task;

	CloseLoadingRunnable(UpdateTask up) {
		task = up;
	}

	@Override
	public void run() {
		new LoadingDialog((Context) task.manager.activityRef.get(), null).setStateFour();
	}
}
