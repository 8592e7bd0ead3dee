/*
 * Hosts a WebView that opens the page named by the "url" intent extra, under the title from the
 * "title" extra, with buttons for back, forward, refresh and a register screen. Settings turn on
 * JavaScript, DOM storage, a web database and the app cache. injectPageScript, showTitle and
 * checkPageState are package-visible hooks that act on this WebView and its title bar. Back and
 * forward, from buttons or gesture callbacks, move through web history. onDestroy stops and
 * destroys the WebView before the base class runs.
 */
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
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.data.PlatformInfo;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告页面
 */
public class AdvertiseActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView = null;
	private String url = null;
	private TextView titleView;
	View titleBar;
	PlatformInfo platformInfo = new PlatformInfo(1);
	Handler uiHandler = new AdvertiseUiHandler(this);
	private WebViewClient webViewClient = new AdvertiseWebViewClient(this);
	private WebChromeClient webChromeClient = new AdvertiseChromeClient(this);

	@Override
	public boolean canBack(MotionEvent e) {
		return false;
	}

	@Override
	public boolean canForward(MotionEvent e) {
		return false;
	}

	/**
	 * Reads the script stored under "local_js" and removes from it each non-empty entry of the
	 * "params" array in the "advertiseparse" config. It then runs the script, calls
	 * maslino_call_tab with the tab name, and hides J_Taojia. replaceAll treats each entry as a
	 * regular expression, so metacharacters in an entry match patterns, not literal text. If the
	 * config can't be read or parsed, the script runs unchanged. Nothing runs when the script is
	 * empty or the view is null.
	 */
	void injectPageScript(WebView view, final String tabName) {
		String js = PrefUtil.getString("local_js", "");
		try {
			JSONObject jsonObject = new JSONObject(AppUtils.getConfig(AppUtils.getAppContext(),
					"advertiseparse"));
			JSONArray params = jsonObject.getJSONArray("params");
			for (int i = 0; i < params.length(); i++) {
				String param = params.getString(i);
				if (!TextUtils.isEmpty(param)) {
					js = js.replaceAll(param, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!TextUtils.isEmpty(js) && null != view) {
				view.loadUrl(("javascript: " + js));
				// JSONObject.quote adds double quotes and escapes the name, so a tab name that
				// contains quotes or backslashes still forms a valid JavaScript string literal.
				view.loadUrl(("javascript: maslino_call_tab(" + JSONObject.quote(tabName) + ")"));
				view.loadUrl("javascript: document.getElementById(\"J_Taojia\").style.display = \"none\"");
			}
		} catch (Exception e) {
		}
	}

	@Override public void onClick(View v) {
		if (v.getId() == ViewIds.back) {
			finish();
		} else if (v.getId() == ViewIds.webBack) {
			goBackOrFinish();
		} else if (v.getId() == ViewIds.webForward) {
			goForwardPage();
		} else if (v.getId() == ViewIds.regTaobao) {
			openRegTaobao();
		} else if (v.getId() ==ViewIds.webRefresh) {
			reloadPage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.advertise);
		titleView = (TextView) findViewById(ViewIds.title);
		webView = (WebView) findViewById(ViewIds.webView);
		titleBar = findViewById(ViewIds.titleBar);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap on the app cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// The web database path is the app's private "database" directory, which getDir creates if
		// it is absent.
		String appCachePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(appCachePath);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale, so a refresh can show
		// cached content.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		String localTitle = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(localTitle)) {
			titleView.setText(localTitle);
		}
		webView.requestFocusFromTouch();
		// loadInitialUrl may call finish(), which does not return from onCreate, so the listeners
		// below are still attached.
		loadInitialUrl();
		findViewById(ViewIds.back).setOnClickListener(this);
		findViewById(ViewIds.webBack).setOnClickListener(this);
		findViewById(ViewIds.webForward).setOnClickListener(this);
		findViewById(ViewIds.webRefresh).setOnClickListener(this);
		findViewById(ViewIds.regTaobao).setOnClickListener(this);
	}

	/**
	 * Sets the title to 70% of the screen width and centres it. A 1080 px screen gives (int)(1080
	 * * 0.7) = 756 px. Empty content leaves the title untouched, so the "title" extra stays shown.
	 */
	void showTitle(final String content) {
		if (!TextUtils.isEmpty(content)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			int max = (int) (AppUtils.getScreenWidth(this) * 0.7);
			params.width = max;
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(params);
			titleView.setText(content);
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			((ViewGroup) webView.getParent()).removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGestureBack() {
		goBackOrFinish();
	}

	private void loadInitialUrl() {
		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			log.error("taobao url is null");
			finish();
			return;
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		webView.loadUrl(url);
	}

	/**
	 * Each step back also hides the register button. On the first history entry, back closes the
	 * activity.
	 */
	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
			findViewById(ViewIds.regTaobao).setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onGestureForward() {
		goForwardPage();
	}

	private void goForwardPage() {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	/**
	 * Reloads the starting URL kept in the url field, not whatever page is current, so any
	 * navigation inside the WebView is lost.
	 */
	private void reloadPage() {
		webView.loadUrl(url);
	}

	private void openRegTaobao() {
		startActivity(new Intent(this, RegTaobaoActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Any key other than back steps back while history allows it; back skips the click-redirect
		// page; otherwise the key gets the default handling.
		if (webView.canGoBack() && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			handled = true;
		} else if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The entry just before the current one decides the step. The WebView goes back itself
			// unless that entry's URL contains s.click.taobao.com.
			WebBackForwardList backForwardList = webView.copyBackForwardList();
			int currentIndex = backForwardList.getCurrentIndex();
			if (currentIndex > 0) {
				WebHistoryItem historyItem = backForwardList.getItemAtIndex(currentIndex - 1);
				String historyUrl = historyItem.getUrl();
				if (!historyUrl.contains("s.click.taobao.com")) {
					webView.goBack();
					return true;
				}
			}
			// Reached when the previous entry is a click-redirect URL, or when there is no earlier
			// index. The WebView stays where it is and the superclass handles the key.
			handled = super.onKeyDown(keyCode, event);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Compares the URL against the "taobao_reg" config. A URL starting with its "url" shows the
	 * register button with the regShow animation and hides regReplacedView. The isShown() check
	 * keeps the animation from replaying on each page. A URL containing "login" then hides the
	 * button, so a URL that matches both ends hidden. Errors, such as an unreadable config, are
	 * ignored.
	 */
	final void checkPageState(final String targetUrl) {
		try {
			JSONObject jsonObject = new JSONObject(AppUtils.getConfig(this, "taobao_reg"));
			String theUrl = jsonObject.optString("url");
			String theLoginUrl = jsonObject.optString("login");
			View regButton = findViewById(ViewIds.regTaobao);
			if (!TextUtils.isEmpty(theUrl) && targetUrl.startsWith(theUrl) && !regButton.isShown()) {
				regButton.setVisibility(View.VISIBLE);
				findViewById(ViewIds.regReplacedView).setVisibility(View.GONE);
				regButton.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.regShow));
			}
			if (!TextUtils.isEmpty(theLoginUrl) && targetUrl.indexOf(theLoginUrl) != -1) {
				regButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
}
