package com.elvevik.gou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.crypto.CryptoUtil;
import com.elvevik.gou.account.Account;
import com.elvevik.gou.account.AccountInfo;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.NicknameUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements android.view.View.OnClickListener {
	WebView webView = null;
	private TextView titleView;

	private String currentUrl = null;
	View bottomBar;
	Handler handler = new WebViewHandler(this);

	private WebViewClient webViewClient = new PageClient(this);
	private WebChromeClient webChromeClient = new ChromeClient(this);


	private String appendAccountParams(Context context, String url, AccountInfo info) {
		if (url.indexOf("?") < 0) {
			url += "?";
		}
		if (!url.endsWith("?")) {
			url += "&";
		}
		String accountName = TextUtils.isEmpty(info.name) ? "" : info.name;
		String uuid = TextUtils.isEmpty(info.token) ? "" : info.token;
		url += "platform=" + info.platform + "&name=" + URLEncoder.encode(accountName) + "&token=" + URLEncoder.encode(uuid);
		return url;
	}

	private String buildRequestBody(Map params) {
		String result = null;
		try {
			if (params == null) {
				params = new HashMap();
			}
			UserProfile info = AccountManager.getUserProfile(this);
			if (info.boundAccounts != null && info.boundAccounts.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < info.boundAccounts.size(); i++) {
					JSONObject account = new JSONObject();
					account.put("platform", info.boundAccounts.get(i).platform);
					account.put("name", info.boundAccounts.get(i).name);
					account.put("token", info.boundAccounts.get(i).token);
					array.put(account);
				}
				params.put("accountBindList", array.toString());
			}
			String s = "\"header\":" + CryptoUtil.toJson(params);

			String s2 = "\"body\":" + "{}";
			String s4 = "{" + s + "," + s2 + "}";

			result = "edata=" + URLEncoder.encode(CryptoUtil.encrypt(s4.getBytes(), "YOUR_ENCRYPTION_KEY"), "utf-8") + "&encryType=1";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	void handleCallback(CallbackMessage msg) {
		if (msg != null) {
			if ("share".equals(msg.action)) {
				ShareData shareData = new ShareData();
				shareData.content = msg.shareContent;
				shareData.source = "action";
				shareData.platform = msg.platform;
				shareData.url = msg.shareUrl;
				AccountManager.share(this, shareData);
			}

			Account account = AccountManager.getAccount(this, msg.platform);
			if (account != null) {
				AccountInfo info = account.getAccountInfo();
				if (!TextUtils.isEmpty(msg.callbackUrl)) {
					// 需要发送post请求
					String postUrl = appendAccountParams(this, msg.callbackUrl, info);
					webView.postUrl(postUrl, buildRequestBody(CryptoUtil.getHeaderParams(this)).getBytes());
					log.debug("callback url：" + postUrl);
				} else if (!TextUtils.isEmpty(msg.callbackJs)) {
					// js函数回调
					String accountName = TextUtils.isEmpty(info.name) ? "" : info.name;
					String uuid = TextUtils.isEmpty(info.token) ? "" : info.token;
					String script = "javascript: " + msg.callbackJs + "(" + JSONObject.quote(info.platform) + "," + JSONObject.quote(accountName) + "," + JSONObject.quote(uuid) + ")";
					webView.loadUrl(script);
					log.debug("callback js：" + script);
				}
			}
		}
	}  
 
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.webviewActivity);

		titleView = ((TextView) findViewById(ViewIds.title));
		webView = ((WebView) findViewById(ViewIds.webview));
		
		bottomBar = findViewById(ViewIds.bottomBar);

			webView.setWebViewClient(webViewClient);
			webView.setWebChromeClient(webChromeClient);

			WebSettings settings = webView.getSettings();
			settings.setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setAppCacheMaxSize(1024 * 1024 * 8);

			String title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}

			webView.addJavascriptInterface(new TransferData(this), "handler");

			webView.setOnTouchListener(new TouchListener(this));
			loadInitialUrl();
		
		findViewById(ViewIds.back).setOnClickListener(backClickListener);
		findViewById(ViewIds.regTaobao).setOnClickListener(this);
	}

	void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			lp.width = (int) (0.7 * AppUtils.getScreenWidth(this));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(lp);
			titleView.setText(title);
		}
	}

	private void loadInitialUrl() {
		currentUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(currentUrl)) {
			log.error("taobao url is null");
			finish();
		} else {
			if (!currentUrl.startsWith("http")) {
				currentUrl = "http://" + currentUrl;
			}
			boolean getReq = getIntent().getBooleanExtra("isGetRequesst", false);
			if (getReq)
				webView.loadUrl(currentUrl);
			else
				webView.postUrl(currentUrl, buildRequestBody(CryptoUtil.getHeaderParams(this)).getBytes());
		}
	}

	final void toggleViewForUrl(String targetUrl) {
		try {
			String taobaoRegPageUrl = new JSONObject(AppUtils.getConfig(this, "taobao_reg")).optString("url");
			View button = findViewById(ViewIds.regTaobao);
			if (button != null && !TextUtils.isEmpty(taobaoRegPageUrl) && targetUrl.startsWith(taobaoRegPageUrl)
					&& !button.isShown()) {
				button.setVisibility(View.VISIBLE);
				button.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.buttonIn));
			} else {
				button.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	private void closeActivity() {
		finish();
	}

	private void goForward() {
		if (this.webView.canGoForward()) {
			this.webView.goForward();
		}
	}

	public void onNicknameObtained(String url , String nickname) {
		String taobaoName = NicknameUtil.parseNickname(nickname);	//webview获取昵称
		if (!TextUtils.isEmpty(taobaoName)) {
			AccountManager.saveTaobaoNickname(taobaoName);
		}
		log.debug("obtain taobao nickname：[" + taobaoName + "]");
	}

	@Override
	public boolean canForward(MotionEvent motion) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (this.webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			WebBackForwardList history = this.webView.copyBackForwardList();
			if (history.getCurrentIndex() > 0
					&& !history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl().contains("s.click.taobao.com")) {
				webView.goBack();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		if (this.webView != null) {
			this.webView.stopLoading();
			ViewGroup parent = (ViewGroup) this.webView.getParent();
			parent.removeAllViews();
			this.webView.removeAllViews();
			this.webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGestureBack() {
		closeActivity();
	}

	@Override
	public void onGestureForward() {
		goForward();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, RegTaobaoActivity.class));
	}

	// 供页面脚本通过 "handler" 回传数据
	public static class TransferData {
		final WebViewActivity activity;

		public TransferData(WebViewActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public void transferData(String json , String nickname)
		{
			activity.onNicknameObtained(json,nickname);
		}
	}
}
