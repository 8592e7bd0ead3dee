/*
 * Gives WebviewActivity a service connection whose callbacks are empty, so connecting or
 * disconnecting triggers no action here.
 */
package com.renvozo.facefactory.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Webview页面Service连接
 */
class WebviewServiceConnection implements ServiceConnection {

	final WebviewActivity activity;

	WebviewServiceConnection(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
