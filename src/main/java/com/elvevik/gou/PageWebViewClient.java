package com.elvevik.gou;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Once a Taobao page has loaded, hands its html to the service (JS bridge "handler"). */
class PageWebViewClient extends WebViewClient {
	private final ReportTaobaoDataService service;

	PageWebViewClient(ReportTaobaoDataService service) {
		this.service = service;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		service.evaluateScript(view, url);
	}
}
