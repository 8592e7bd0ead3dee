/*
 * Abstract client side of download progress messaging. Subclasses implement one callback per
 * event. The constructor wraps a DownloadClientHandler in a Messenger that getMessenger exposes to
 * the sender. The MSG_ constants are the msg.what values that the handler dispatches.
 */
package com.renvozo.library.net;

import android.os.Messenger;

public abstract class DownloadClientMessenger {
	static final int MSG_CANCELED = 30005;
	static final int MSG_CONTINUE = 30007;
	static final int MSG_FAILED = 30002;
	
	static final int MSG_PAUSED = 30006;
	static final int MSG_PROCESS_UPDATE = 30003;
	static final int MSG_START = 30001;
	static final int MSG_SUCCEED = 30004;
	private Messenger messenger = null;
	
	public DownloadClientMessenger() {
		// new Handler uses the constructing thread's Looper, so this must be built on a thread
		// that has one, and the callbacks then run on that thread.
		messenger = new Messenger(new DownloadClientHandler(this));
	}
	
	abstract public void onDownloadCanceled(int requestCode, DownloadInfo info);
	
	abstract public void onDownloadContinue(int requestCode, DownloadInfo info);
	
	abstract public void onDownloadFailed(int requestCode, DownloadInfo info);
	
	abstract public void onDownloadProgressUpdate(int requestCode, DownloadInfo info);
	
	abstract public void onDownloadStart(int requestCode, DownloadInfo info);
	
	abstract public void onDownloadSucceed(int requestCode, DownloadInfo info);
	
	Messenger getMessenger() {
		return messenger;
	}
}
