/*
 * Throttles WebView download requests: the first one passes its URL to the activity and closes a
 * gate. A message sent 3000 ms later through DownloadDelayHandler reopens the gate, and any
 * request that arrives before then is dropped.
 */
package com.renvozo.facefactory.push;

import android.os.Handler;
import android.webkit.DownloadListener;

import com.renvozo.util.log.Logger;

/**
 * Webview页面下载处理
 */
class WebviewDownloadListener implements DownloadListener {

	final WebviewActivity	activity;

	boolean				delayed;
	Handler						handler;

	WebviewDownloadListener(WebviewActivity activity) {
		this.activity = activity;
		delayed = false;
		handler = new DownloadDelayHandler(this);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Logger.debug("ad", "onDownloadStart delay=" + delayed);
		if (!delayed) {
			delayed = true;
			activity.startDownload(url);
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}
}
