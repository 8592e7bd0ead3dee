package com.elvevik.gou;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows each page's title in the ad screen's title bar. */
class AdvertiseChromeClient extends WebChromeClient {
	private final AdvertiseActivity activity;

	AdvertiseChromeClient(AdvertiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.uiHandler.obtainMessage(1, title).sendToTarget();
	}
}
