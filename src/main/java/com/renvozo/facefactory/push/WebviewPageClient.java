/*
 * Handles loading feedback and load failures for WebviewActivity's page: a progress dialog is
 * shown when a page starts and dismissed when it finishes. A link with an unsupported scheme is
 * handed to another app through an ACTION_VIEW intent. Any other load error shows a toast and
 * closes the activity, and SSL errors cancel the load.
 */
package com.renvozo.facefactory.push;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvozo.facefactory.R;
import com.renvozo.util.log.Logger;

/**
 * Webview页面Client
 */
class WebviewPageClient extends WebViewClient {

	final WebviewActivity activity;

	/**
	 * Kept across page starts, so a page finish can dismiss whichever dialog was last shown.
	 */
	private ProgressDialog progressDialog = null;

	WebviewPageClient(WebviewActivity activity) {
		this.activity = activity;
	}

	/**
	 * 消除dialog
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			Logger.debug("ad", "WebView onPageFinished url is " + url);
			dismissProgressDialog();
			super.onPageFinished(view, url);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.debug("ad", "WebView onPageStarted->url=" + url);
		// Because && binds tighter than ||, a new dialog is built when none exists, or when the
		// current one is hidden and the activity is not paused; otherwise the existing dialog is
		// shown again.
		if (progressDialog == null || !progressDialog.isShowing() && !activity.paused) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(activity.getString(R.string.dialog_title_hint));
			progressDialog.setMessage(activity.getString(R.string.dialog_message_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.debug("ad", "WebView onReceivedError errorCode is " + errorCode + " failingUrl=" + failingUrl + " description=" + description);
		if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
			// Steps the WebView back off the page it cannot load before the link goes to the
			// system.
			activity.webView.goBack();
			try {
				Uri uri = Uri.parse(failingUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
				Logger.printException(e);
				Toast.makeText(activity.getApplicationContext(), "对不起，您的手机暂不支持该链接，请确认是否已安装相关应用！", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
			activity.webView.clearView();
			if (errorCode == WebViewClient.ERROR_CONNECT) {
				Toast.makeText(activity.getApplicationContext(), "网络连接不顺畅，请稍后再试", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "访问失败，请稍后再试", Toast.LENGTH_LONG).show();
			}
			activity.finish();
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Logger.debug("ad", "WebView onReceivedSslError error is " + error);
		// Cancelling rejects the page on any certificate error instead of proceeding with the
		// load.
		handler.cancel();
	}
}
