/*
 * Chrome client for a WebView that logs each JavaScript alert, confirm and prompt request under
 * the "adwebview" tag.
 */
package com.renvozo.facefactory.push;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.util.log.Logger;

class AdWebChromeClient extends WebChromeClient {

	final WebView webView;

	AdWebChromeClient(WebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsAlert(android.webkit.WebView view, String url, String message,
			JsResult result) {
		Logger.debug("adwebview", "onJsAlert");
		// Returning false passes the dialog to the WebView's default handling instead of consuming
		// it here.
		return false;
	}

	@Override
	public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
			JsResult result) {
		Logger.debug("adwebview", "onJsConfirm");
		return false;
	}

	@Override
	public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		Logger.debug("adwebview", "onJsPrompt");
		return false;
	}
	
}
