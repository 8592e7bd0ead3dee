package com.elvevik.gou.fragment;

import android.webkit.WebView;

/**
 * Loads a URL in the buy page with its host mapped (TaoBaoBuyFragment.loadWithHostMapping).
 */
class DelayedLoadRunnable implements Runnable {
	private final TaoBaoBuyFragment fragment;
	private final WebView webView;
	private final String url;

	DelayedLoadRunnable(TaoBaoBuyFragment fragment, WebView webView, String url) {
		this.fragment = fragment;
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void run() {
		fragment.loadWithHostMapping(webView, url);
	}
}
