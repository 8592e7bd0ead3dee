/*
 * Handler behind a DownloadClientMessenger's Messenger. It turns each incoming Message into a
 * callback: msg.what selects the callback, arg1 is passed as the request code, and the data Bundle
 * becomes a DownloadInfo.
 */
package com.renvozo.library.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DownloadClientHandler extends Handler {
	
	final DownloadClientMessenger messenger;
	
	DownloadClientHandler(DownloadClientMessenger messenger) {
		this.messenger = messenger;
	}
	
	@Override
	public void handleMessage(Message msg) {
		DownloadInfo info = null;
		Bundle bundle = msg.getData();
		// When the message carries no Bundle, the callback receives null instead of a
		// DownloadInfo.
		if(bundle != null) {
			info = new DownloadInfo();
			info.fromBundle(bundle);
		}
		switch(msg.what) {
		case DownloadClientMessenger.MSG_START:
			messenger.onDownloadStart(msg.arg1, info);
			break;
		case DownloadClientMessenger.MSG_FAILED:
			messenger.onDownloadFailed(msg.arg1, info);
			break;
		case DownloadClientMessenger.MSG_PROCESS_UPDATE:
			messenger.onDownloadProgressUpdate(msg.arg1, info);
			break;
		case DownloadClientMessenger.MSG_SUCCEED:
			messenger.onDownloadSucceed(msg.arg1, info);
			break;
		case DownloadClientMessenger.MSG_CANCELED:
			messenger.onDownloadCanceled(msg.arg1, info);
			break;
		case DownloadClientMessenger.MSG_CONTINUE:
			messenger.onDownloadContinue(msg.arg1, info);
			break;
		// MSG_PAUSED has no case, so paused messages and unknown codes end up here.
		default:
			super.handleMessage(msg);
			break;
		}
	}
};
