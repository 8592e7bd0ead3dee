/*
 * Receives web chrome callbacks for the web view screen: progress goes to the default handling and
 * page titles are dropped.
 */
package com.renvozo.facefactory.koudai;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    ChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Ignoring the page title keeps the header text that came from the intent's title extra.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
    }
}
