/*
 * Shows a server share page in a WebView for a chosen account and closes when the page reports the
 * outcome. onCreate picks the account from the 'loginType' extra or, failing that, from the
 * ShareData extra, builds the start URL, and shows a loading view until the first page finishes.
 * The page reports success or error in one of two ways: by navigating to a path that matches
 * successPath or errorPath, or through a JavaScript alert carrying that text. Both routes post to
 * uiHandler, which closes the screen, with a toast on error. An sms: link opens the messaging app
 * with its body and closes the screen.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.account.Account;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.view.LoadingInfoView;

import java.net.URLEncoder;

public class ShareActivity extends BaseActivity {
	static final Logger logger = LoggerFactory.getLogger("share");

	/**
	 * Start endpoint; buildShareUrl appends every query parameter after the trailing '?'.
	 */
	private static String shareBaseUrl = ServerConfig.serverUrl + "shareStart.do?";
	/**
	 * Compared as exact text with the page path in onPageFinished and with alert messages in
	 * onJsAlert.
	 */
	static String successPath = "success.do";
	static String failPath = "fail.do";
	static String errorPath = "error.do";

	private TextView titleText;
	private ShareData shareInfo;
	Account loginPlatform;

	WebView webView = null;
	protected LoadingInfoView loadingView;

	@Override
	protected boolean shouldReturnToMain() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_share);

		// The account named by the 'loginType' extra is tried first, with shareInfo.loginType as
		// the fallback, so the ShareData extra must be present when the first lookup finds
		// nothing.
		loginPlatform = AccountManager.getAccount(this, getIntent().getStringExtra(
				"loginType"));
		titleText = (TextView) findViewById(ViewIds.share_title);

		webView = (WebView) findViewById(ViewIds.share_web_view);
		loadingView = (LoadingInfoView) findViewById(ViewIds.loading_view);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		WebSettings set = webView.getSettings();
		set.setBuiltInZoomControls(true);
		set.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();

		findViewById(ViewIds.back_button).setOnClickListener(backClickListener);

		shareInfo = (ShareData) getIntent().getSerializableExtra("shareInfo");
		if (loginPlatform == null) {
			loginPlatform = AccountManager.getAccount(this, shareInfo.loginType);
		}
		titleText.setText(loginPlatform.getName());
		// No content is passed, so the URL gets no content parameter; the account's own token is
		// offered first.
		String url = buildShareUrl("", loginPlatform.getToken());
		webView.loadUrl(url);
		// The web view stays hidden until onPageFinished reveals it on a page that does not end
		// the share.
		showLoading();
	}

	/**
	 * what 1 closes the screen quietly, what 2 closes it with the unavailable toast, and other
	 * values are ignored.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				closeActivity();
				break;
			case 2:
				showUnavailableAndClose();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.debug("url loading...：" + url);
			// The prefix test ignores case. The body is everything after the first 'body='; for
			// 'sms:123?body=hi' that is 'hi'. If 'body=' is absent, indexOf gives -1, so the
			// substring starts at index 4 and keeps everything after 'sms:'.
			if (url.toLowerCase().startsWith("sms:")) {
				url = url.substring(url.indexOf("body=") + 5);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("sms_body", url);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);

				// Returning true keeps the WebView from loading the sms: link itself; the screen
				// then closes.
				uiHandler.sendEmptyMessage(1);
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Takes the text between the first ".do" and the first "?" (or the end of the URL).
			// Only an exact match with successPath or errorPath ends the share. Any other page,
			// such as the start page where this text is empty, is revealed.
			int appendixStart = url.indexOf(".do") + 3;
			int appendixEnd = url.indexOf("?") < 0 ? url.length() : url.indexOf("?");
			String urlAppendix = appendixEnd >= appendixStart ? url.substring(
					appendixStart, appendixEnd) : "";
			logger.debug("url appendix：" + urlAppendix);
			if (successPath.equals(urlAppendix)) {
				uiHandler.sendEmptyMessage(1);
			} else if (errorPath.equals(urlAppendix)) {
				uiHandler.sendEmptyMessage(2);
			} 
			
			else {
				showWebView();
			}

		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				android.webkit.JsResult result) {
			// 在js代码里面添加alert，在这里获取
			if (message.equals(successPath)) {
				// 分享成功
				uiHandler.sendEmptyMessage(1);
				// Confirming the result and returning true handles the alert without showing a
				// dialog.
				result.confirm();
				return true;
			} else if (message.equals(errorPath)) {
				// 分享出错，暂时不可用
				uiHandler.sendEmptyMessage(2);
				result.confirm();
				return true;
			}
			// Any other alert text returns false, leaving the alert to the WebView's default
			// handling.
			return false;
		};

	};

	final void closeActivity() {
		finish();
	}

	/**
	 * Uses the first non-empty token among the argument, shareInfo.token and the account's token.
	 * Only the title is URL-encoded; token, type, id, content, reqID, mac and am are added as they
	 * are. third_platform is added only for the sina and qq platforms. reqID is always present
	 * (empty when the extra is missing), and am only when non-empty.
	 */
	private String buildShareUrl(String content, String token) {
		if (TextUtils.isEmpty(token)) {
			token = shareInfo.token;
		}

		if (TextUtils.isEmpty(token)) {
			token = loginPlatform.getToken();
		}

		String url = shareBaseUrl + "token=" + token + "&type="
				+ shareInfo.type +
				"&id=" + shareInfo.id + "&platform=android" + "&title="
				+ URLEncoder.encode(shareInfo.title) + "&apiv="
				+ "13";

		if (!TextUtils.isEmpty(content)) {
			url += "&content=" + content;
		}

		logger.debug("share token：" + token);

		String thirdPlatform = null;

		if ("sina".equals(loginPlatform.getPlatform())) {
			thirdPlatform = "sina";
		} else if ("qq".equals(loginPlatform.getPlatform())) {
			thirdPlatform = "qq";
		}

		if (!TextUtils.isEmpty(thirdPlatform)) {
			url += "&third_platform=" + thirdPlatform;
		}

		String reqId = getIntent().getStringExtra("reqID");
		if (TextUtils.isEmpty(reqId)) {
			reqId = "";
		}
		url += "&reqID=" + reqId;

		String mac = AppUtils.getMacAddress(this);
		url += "&mac=" + mac;

		String am = getIntent().getStringExtra("am");
		if (!TextUtils.isEmpty(am)) {
			url += "&am=" + am;
		}

		logger.debug("request share url：" + url);
		return url;
	}

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	final void showWebView() {
		webView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	final void showUnavailableAndClose() {
		finish();
		Toast.makeText(this, "暂时无法分享，请稍候重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading and detaches the WebView from its parent before destroying it.
		if (webView != null) {
			webView.stopLoading();
			((ViewGroup) webView.getParent()).removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// A first back press with page history navigates the page back instead of closing. Without
		// history, repeated presses fall through to the default back handling.
		if ((keyCoder == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}
}
