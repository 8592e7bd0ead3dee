package com.elvevik.gou;

/** Loads a Taobao page in the service's hidden WebView (on the main thread). */
class LoadUrlTask implements Runnable {
	private final ReportTaobaoDataService service;
	private final String url;

	LoadUrlTask(ReportTaobaoDataService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void run() {
		if (service.webView != null) {
			service.webView.loadUrl(url);
		}
	}
}
