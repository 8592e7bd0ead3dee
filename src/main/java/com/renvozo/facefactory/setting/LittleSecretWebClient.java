/*
 * Gives LittleSecretActivity's WebView a progress dialog while pages load and routes in-app deep
 * links. A navigation shows the dialog first; if DeepLinkRouter recognises the URL, the dialog is
 * dismissed and the router handles the link instead of the WebView. Page starts show the dialog
 * and page finishes dismiss it. While the activity is paused, no dialog is shown and load errors
 * are ignored.
 */
package com.renvozo.facefactory.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.ad.DeepLinkRouter;
import com.renvozo.util.log.DebugLog;

/**
 * 小秘密页面Client
 */
class LittleSecretWebClient extends WebViewClient {

    final LittleSecretActivity activity;

    /**
     * Kept between calls so that a later dismiss can close the dialog that was last shown.
     */
    private ProgressDialog progressDialog = null;

    LittleSecretWebClient(LittleSecretActivity activity) {
        this.activity = activity;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        if (activity.paused)
            return;

        // A fresh dialog is built only when none exists or the last one is no longer showing; a
        // dialog that is already showing is just shown again.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(activity.getString(R.string.dialog_title_hint));
            progressDialog.setMessage(activity.getString(R.string.dialog_message_download));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!activity.paused)
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
        } else {
            if (!activity.paused)
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            DebugLog.debug(LittleSecretActivity.TAG, "WebView onPageFinished url is " + url);
            dismissProgressDialog();
            super.onPageFinished(view, url);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DebugLog.debug(LittleSecretActivity.TAG, "WebView onPageStarted->url=" + url);
        showProgressDialog();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        DebugLog.debug(LittleSecretActivity.TAG, "WebView onReceivedError errorCode is " + errorCode + " failingUrl=" + failingUrl + " description=" + description);
        if (!activity.paused) {
            // An unsupported scheme sends the WebView back one page instead of showing the error.
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                activity.webView.goBack();
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.debug(LittleSecretActivity.TAG, "WebView shouldOverrideUrlLoading url is " + url);
        showProgressDialog();
        // Returning true stops the WebView from loading the link itself; other URLs fall through
        // to the default handling and keep the dialog up until the page finishes.
        if (DeepLinkRouter.isBqgcLink(url)) {
            dismissProgressDialog();
            DeepLinkRouter.route(url, activity, null);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
