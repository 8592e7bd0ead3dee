package com.elvevik.gou.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the buy pages in the WebView, counts the loads running, and hands each finished page's
 * HTML to the page bridge.
 */
class BuyWebViewClient extends WebViewClient {
	private final TaoBaoBuyFragment fragment;

	BuyWebViewClient(TaoBaoBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.pageHost = Uri.parse(url).getHost();
		fragment.taskCounter.value++;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.taskCounter.value = Math.max(0, fragment.taskCounter.value - 1);
		fragment.sendPageHtml(view, "buy");
	}
}
