/*
 * Runs the ad WebView's page lifecycle for one fragment. A page start or in-page navigation shows
 * an indeterminate progress dialog, a finished page dismisses it, and a load error replaces the
 * page with a bundled no-network page. A URL whose scheme is not http, https or javascript is
 * taken out of the WebView. It is either routed by DeepLinkRouter or opened with an ACTION_VIEW
 * intent. The client reads the fragment's paused, callBack and ad fields, and it sets loadFailed,
 * which the fragment's back handling checks.
 */
package com.renvozo.facefactory.ad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvozo.facefactory.R;
import com.renvozo.util.log.DebugLog;

class AdWebViewClient extends WebViewClient {

	final AdWebViewFragment adFragment ;
	/**
	 * Holds the most recently built dialog. dismissProgress hides it but keeps the reference.
	 */
	private ProgressDialog progressDialog = null;

	AdWebViewClient(AdWebViewFragment adFragment) {
		this.adFragment = adFragment;
	}

	private void dismissProgress(){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showProgress() {
		// Returns before building a dialog when the fragment has no live activity, because the
		// dialog needs an activity context.
		if (adFragment.isDetached() || !adFragment.isAdded() || adFragment.getActivity() == null) {
			return;
		}

		// A new dialog is built whenever the old one is missing or hidden. The else branch
		// therefore only calls show again on a dialog that is already visible.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(adFragment.getActivity());
			progressDialog.setTitle(adFragment.getString(R.string.loading_title));
			progressDialog.setMessage(adFragment.getString(R.string.loading_tips));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// While the fragment is paused, the dialog is built but not shown. Exceptions from
			// show are logged and swallowed.
			if (!adFragment.paused) {
				try {
					progressDialog.show();
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
				}
			}
		} else {
			if (!adFragment.paused) {
				try {
					progressDialog.show();
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
				}
			}
		}
	}

	public boolean handleExternalUrl(String url) {
		try {
			DebugLog.debug("adwebview", "gotoExternal url=" + url);

			// The external-click callback runs before routing, so it still runs if routing then
			// fails.
			if (AdWebViewFragment.adListener != null && adFragment.callBack) {
				AdWebViewFragment.adListener.onExternalClick(adFragment.ad, url);
			}

			if (DeepLinkRouter.isBqgcLink(url)) {
				DeepLinkRouter.route(url, adFragment.getActivity(), adFragment);
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				adFragment.startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure here falls back to a toast, including startActivity finding no activity
			// for the intent.
			DebugLog.printStackTrace(e);
			Toast.makeText(
					adFragment.getActivity().getApplicationContext(),
					"对不起，您的手机暂不支持该链接，请确认是否已安装相关应用！",
					Toast.LENGTH_SHORT).show();
		}
		// Always reports the URL as handled, so the WebView never tries to load it itself.
		return true;
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			DebugLog.debug("adwebview", "WebView onPageFinished url is " + url);
			dismissProgress();
			super.onPageFinished(view, url);

		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		DebugLog.debug("adwebview", "WebView onPageStarted->url=" + url);
		showProgress();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		DebugLog.debug("adwebview", "WebView onReceivedError errorCode is "
				+ errorCode + " failingUrl=" + failingUrl + " description="
				+ description);

		// Skips all error handling once the fragment is detached or no longer added, or its
		// activity is finishing.
		if (adFragment.isDetached() || !adFragment.isAdded() || (adFragment.getActivity() != null && adFragment.getActivity().isFinishing())) {
			return;
		}

		// Code -10 only steps back in history. It does not show the error page or set loadFailed.
		if (errorCode == -10) {
			adFragment.mWebView.goBack();
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
			adFragment.mWebView.clearView();
			adFragment.mWebView.loadUrl("file:///android_asset/ad/nonetwork.html");

			// With loadFailed set, handleBackPressed leaves the fragment instead of going back
			// past the error page.
			adFragment.loadFailed = true;
			if (errorCode == -6) {
				Toast.makeText(adFragment.getActivity().getApplicationContext(),
						adFragment.getString(R.string.ad_connect_fail), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(adFragment.getActivity(), "访问失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug("adwebview", "WebView shouldOverrideUrlLoading url is " + url);
		boolean handled = false;
		showProgress();
		// Web and javascript URLs keep the default handling, so the WebView loads them itself.
		// Every other scheme is handed off.
		if ((URLUtil.isHttpUrl(url)) || (URLUtil.isHttpsUrl(url))
				|| (URLUtil.isJavaScriptUrl(url))) {
			handled = super.shouldOverrideUrlLoading(view, url);
		} else {
			// The dialog shown above is dismissed because no page will load in the WebView for an
			// external URL.
			dismissProgress();
			handled = handleExternalUrl(url);
		}
		return handled;
	}

}
