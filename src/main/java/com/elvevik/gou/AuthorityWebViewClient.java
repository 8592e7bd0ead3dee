package com.elvevik.gou;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The sign-in page: its "success.html" address carries the result; every other page loads in place. */
class AuthorityWebViewClient extends WebViewClient {
	private final AuthorityActivity activity;

	AuthorityWebViewClient(AuthorityActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.indexOf("success.html") > -1) {
			activity.showLoginProgress();
			activity.parseLoginResult(url);
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url.indexOf("success.html") > -1) {
			activity.parseLoginResult(url);
		}
	}
}
