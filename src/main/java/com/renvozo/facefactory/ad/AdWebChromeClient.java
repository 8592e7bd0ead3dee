/*
 * Chrome client for AdWebView that only logs JavaScript alert, confirm and prompt calls.
 */
package com.renvozo.facefactory.ad;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.util.log.Logger;

class AdWebChromeClient extends WebChromeClient{
	

	final AdWebView webView;

	AdWebChromeClient(AdWebView webView) {
        super();
        this.webView = webView;
    }
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Logger.debug("adwebview", "onJsAlert");
		// Returning false leaves the dialog to the WebView's default handling; onJsConfirm and
		// onJsPrompt work the same way.
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		Logger.debug("adwebview", "onJsConfirm");
		return false;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		Logger.debug("adwebview", "onJsPrompt");
		return false;
	}

	
}
