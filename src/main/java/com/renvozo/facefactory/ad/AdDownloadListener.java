/*
 * Receives download requests from the ad page's WebView. When the fragment was created with
 * callBack set, it first reports the ad and URL to the shared listener, then passes the URL to the
 * fragment's download service.
 */
package com.renvozo.facefactory.ad;

import android.webkit.DownloadListener;

class AdDownloadListener implements DownloadListener {
    final AdWebViewFragment adFragment ;
    AdDownloadListener(AdWebViewFragment adFragment) {
        this.adFragment = adFragment;
    }
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        if(AdWebViewFragment.adListener != null && adFragment.callBack)
            AdWebViewFragment.adListener.onDownloadClick(adFragment.ad, url);
        adFragment.startDownloadService(url);
    }
}
