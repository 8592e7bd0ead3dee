/*
 * Posted to the UI thread when the fetched version is newer; it shows the update dialog with type
 * 2.
 */
package com.renvozo.facefactory.push;

class ShowUpdateRunnable implements Runnable {
	final UpdateTask task;
	final UpdateData info;

	ShowUpdateRunnable(UpdateTask up, UpdateData info2) {
		task = up;
		info = info2;
	}

	@Override
	public void run() {
		task.manager.showPushDialog(info, 2);
	}
}
