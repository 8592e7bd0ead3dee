package com.elvevik.gou;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Pages of WebViewActivity. A link koudai://&lt;action&gt;?platform=&amp;content=&amp;extra=&amp;url=&amp;callbackUrl=&amp;callback=
 * is the page asking to share (action "share") or to sign in with a platform; it goes to the screen's handler.
 */
class PageClient extends WebViewClient {
	private final WebViewActivity activity;

	PageClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!"koudai".equals(uri.getScheme())) {
			return false;
		}
		CallbackMessage msg = new CallbackMessage(null, uri.getHost(), uri.getQueryParameter("platform"),
				uri.getQueryParameter("callback"), uri.getQueryParameter("callbackUrl"), uri.getQueryParameter("content"),
				uri.getQueryParameter("extra"));
		msg.shareUrl = uri.getQueryParameter("url");
		activity.handler.obtainMessage(2, msg).sendToTarget();
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.toggleViewForUrl(url);
	}
}
