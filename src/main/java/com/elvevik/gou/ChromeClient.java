package com.elvevik.gou;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows each page's title in WebViewActivity's title bar. */
class ChromeClient extends WebChromeClient {
	private final WebViewActivity activity;

	ChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.handler.obtainMessage(1, title).sendToTarget();
	}
}
