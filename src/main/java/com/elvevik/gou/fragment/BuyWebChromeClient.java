package com.elvevik.gou.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in the host activity's progress indicator.
 */
class BuyWebChromeClient extends WebChromeClient {
	private final TaoBaoBuyFragment fragment;

	BuyWebChromeClient(TaoBaoBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().setProgress(newProgress * 100);
		}
	}
}
