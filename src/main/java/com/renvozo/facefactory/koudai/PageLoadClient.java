/*
 * Shows the loading view when a page starts and asks the handler to hide it one second after the
 * page finishes.
 */
package com.renvozo.facefactory.koudai;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {
    final WebViewActivity activity;

    PageLoadClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 1秒后隐藏加载视图
        activity.handler.sendEmptyMessageDelayed(0, 1 * 1000L);
    }

    // page start
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.loadingView.setVisibility(View.VISIBLE);
        // Cancels a hide still pending from the previous page, so the loading view stays visible
        // for this load.
        activity.handler.removeMessages(0);
        super.onPageStarted(view, url, favicon);
    }
}
