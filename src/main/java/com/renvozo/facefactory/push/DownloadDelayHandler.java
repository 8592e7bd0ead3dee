/*
 * Clears the owning listener's delayed flag when its delayed message arrives, which reopens the
 * download gate.
 */
package com.renvozo.facefactory.push;

import android.os.Handler;
import android.os.Message;

/**
 * 下载间隔Handler
 */
class DownloadDelayHandler extends Handler {

	final WebviewDownloadListener owner;

	DownloadDelayHandler(WebviewDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.delayed = false;
	}

}
