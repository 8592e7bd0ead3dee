/*
 * Posted to the UI thread when the fetch returns the network-error marker; it shows a network
 * error message in a new loading dialog.
 */
package com.renvozo.facefactory.push;

import android.content.Context;

import com.renvozo.facefactory.dialog.LoadingDialog;

class NetErrorRunnable implements Runnable {
	final UpdateTask task;

	NetErrorRunnable(UpdateTask up) {
		task = up;
	}

	@Override
	public void run() {
		new LoadingDialog((Context) task.manager.activityRef.get(), null).showMessage(
				"网络错误,请检测网络");
	}
}
