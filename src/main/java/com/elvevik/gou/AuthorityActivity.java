/*
 * Runs an account login inside a WebView. The "loginType" extra picks an Account from
 * AccountManager, whose title and login URL are shown and loaded while a loading view covers the
 * page. parseLoginResult reads the outcome from a URL containing "success.html", then saves the
 * account or keeps a token, and finishes with a code. finish() sends the code, the platform type,
 * the "data" extra and the token to the Messenger passed as "handler", with "messageType" as the
 * message's what. The codes are 1 by default, 2 from finishCancelled, 0 when bound and 3 when not
 * bound.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvevik.gou.account.Account;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号授权登录界面
 */
public class AuthorityActivity extends BaseActivity {
	static final Logger logger = LoggerFactory.getLogger("share");
	private TextView titleView;
	private LoadingInfoView loadingView;
	WebView webView = null;
	Account loginHelper;
	/**
	 * Starts at 1, so closing before a result is parsed, for example with the back view, reports
	 * 1.
	 */
	private int resultCode = 1;
	/**
	 * Set only on the unbound path of parseLoginResult. It is sent as the result's token and stays
	 * null otherwise.
	 */
	private String koudaiToken = null;
	private WebViewClient webViewClient = new AuthorityWebViewClient(this);
	private WebChromeClient webChromeClient = new AuthorityChromeClient(this);

	private void setResultAndFinish(int code) {
		this.resultCode = code;
		finish();
	}

	final void finishCancelled() {
		this.resultCode = 2;
		finish();
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	/**
	 * Acts only while the web view is visible, so repeated calls don't restart the hide animation
	 * or the message.
	 */
	final void showLoginProgress() {
		if (webView.isShown()) {
			loadingView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			webView.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.webViewHide));
			loadingView.showLoading("正在登录，请稍候");
		}
	}

	final void showWebView() {
		webView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Without a "handler" Messenger, the activity just finishes. A failed send is ignored. A
	 * result of 0 for the "taobao" type also starts ReportTaobaoDataService. The method reads
	 * loginHelper, so it relies on onCreate having set it.
	 */
	@Override
	public void finish() {
		Messenger handler = this.getIntent().getParcelableExtra("handler");
		if (handler != null) {
			AccountResult result = new AccountResult();
			result.code = resultCode;
			result.platform = loginHelper.getType();
			result.data = getIntent().getSerializableExtra("data");
			result.token = koudaiToken;
			int messageType = getIntent().getIntExtra("messageType", 0);
			Message message = new Message();
			message.what = messageType;
			message.obj = result;
			try {
				handler.send(message);
			} catch (Exception e) {
			}
			if (resultCode == 0 && loginHelper.getType().equals("taobao")) {
				Intent serviceIntent = new Intent(AppUtils.getAppContext(), ReportTaobaoDataService.class);
				AppUtils.getAppContext().startService(serviceIntent);
			}
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.authority);
		loginHelper = AccountManager.getAccount(this, getIntent().getStringExtra("loginType"));
		titleView = (TextView) findViewById(ViewIds.authorityTitle);
		loadingView = (LoadingInfoView) findViewById(ViewIds.authorityLoading);
		webView = (WebView) findViewById(ViewIds.webView);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOnTouchListener(new AuthorityTouchListener(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setSavePassword(false) is applied only below API level 9.
		if (Build.VERSION.SDK_INT < 9) {
			webSettings.setSavePassword(false);
		}
		View backView = findViewById(ViewIds.authorityBack);
		backView.setOnClickListener(backClickListener);

		titleView.setText(loginHelper.getTitle());
		webView.loadUrl(loginHelper.getLoginUrl());
		showLoading();
		logger.debug("get the login url = " + loginHelper.getLoginUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.stopLoading();
			((ViewGroup) webView.getParent()).removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back first walks the login pages' history and leaves the activity only when there is
		// nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	//解析登录结果
	void parseLoginResult(final String targetUrl) {
		int index = targetUrl.indexOf("success.html");
		if (index > -1) {
			String query = targetUrl.substring(index + "success.html".length() + 1, targetUrl.length());
			// An encoded "&amp;" becomes a backtick so the split on '&' leaves it whole; the
			// backtick turns back into '&' inside each value.
			query = query.replaceAll("&amp;", "`");
			String[] infos = query.split("\\&");

			Map<String, String> resultMap = new HashMap<String, String>();
			for (int i = 0; i < infos.length; i++) {
				String[] nameAndValue = infos[i].split("\\=");
				if (nameAndValue.length > 1) {
					resultMap.put(nameAndValue[0], nameAndValue[1].replaceAll("`", "&"));
				}
			}

			int isBind = 0;
			try {
				// A missing or non-numeric isBind leaves 0, which takes the unbound path.
				isBind = Integer.parseInt(resultMap.get("isBind"));
			} catch (Exception e) {
			}

			if (isBind == 1) {
				String accountName = resultMap.get("account");
				if (!TextUtils.isEmpty(accountName)) {
					// This local variable hides the field, so finish() still reports the type of
					// the Account chosen in onCreate.
					final Account loginHelper = UserProfile.parseAccount(accountName);
					AccountManager.saveAccount(this, loginHelper);
				}
				logger.info("save token and nick");
			} else {
				koudaiToken = resultMap.get("koudaitoken");
			}
			// The code tests isBind == 0 while the save tests isBind == 1. A value such as 2
			// therefore stores koudaitoken and still reports 0.
			int code = isBind == 0 ? 3 : 0;
			setResultAndFinish(code);
			logger.debug("save token and nick, isBinder[" + isBind + "]");
		}
	}
}
