package com.elvevik.gou;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Swaps the loading view for the page once it has loaded. */
class AuthorityChromeClient extends WebChromeClient {
	private final AuthorityActivity activity;

	AuthorityChromeClient(AuthorityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.showWebView();
		}
	}
}
