package com.elvevik.gou;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Ad pages: checks for the Taobao register page and injects the page script (tab: the url's "tab" parameter). */
class AdvertiseWebViewClient extends WebViewClient {
	private final AdvertiseActivity activity;

	AdvertiseWebViewClient(AdvertiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.checkPageState(url);
		String tab = null;
		if (Uri.parse(url).isHierarchical()) {
			tab = Uri.parse(url).getQueryParameter("tab");
		}
		activity.injectPageScript(view, tab == null ? "" : tab);
	}
}
