/*
 * Posted to the UI thread by ShareLinkTask to tell its callback that the share was cancelled.
 */
package com.renvozo.facefactory.dialog;

class ShareCancelledRunnable implements Runnable {
	final ShareLinkTask task;
	
	ShareCancelledRunnable(ShareLinkTask theTask){
		task = theTask;
	}
	
	@Override
	public void run() {
			task.callback.onCancel();
	}
	
}
