/*
 * Posted to the UI thread by ShareLinkTask to report a successful share through onComplete.
 */
package com.renvozo.facefactory.dialog;

class ShareSucceededRunnable implements Runnable {
	final ShareLinkTask task;
	
	ShareSucceededRunnable(ShareLinkTask theTask){
		task = theTask;
	}
	
	@Override
	public void run() {
			task.callback.onComplete();
	}
	
}
