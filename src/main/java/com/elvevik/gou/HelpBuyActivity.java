/*
 * Hosts a JavaScript-enabled WebView that opens the url extra, either as a plain GET or as a POST
 * whose form body carries encrypted header parameters and the user's bound accounts. Page progress
 * and bridge events reach the UI through the handler. A fully loaded page posts its title as
 * message 1. A login-bind message is turned into a CallbackMessage for handleBridgeCall, which
 * either POSTs to a callback URL with account fields appended or runs a named JavaScript function.
 * The back key and gestures walk the WebView history before the activity finishes.
 */
package com.elvevik.gou;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.elvevik.gou.account.Account;
import com.elvevik.gou.account.AccountInfo;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.crypto.CryptoUtil;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpBuyActivity extends BaseActivity{
	private WebView webView  = null;
    private String url = null;
    
	
	/**
	 * Shared by the chrome client, which posts titles as message 1, and by bridge messages handled
	 * in BuyActivityHandler.
	 */
	Handler handler = new BuyActivityHandler(this) ;
	private WebViewClient webViewClient = new BuyWebViewClient(this);
	private WebChromeClient webChromeClient = new BuyWebChromeClient(this);
    private TextView titleView = null;
    View loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.helpBuy);
		titleView = (TextView)findViewById(ViewIds.titleText);
		webView = (WebView) findViewById(ViewIds.webView);
		loadingView = findViewById(ViewIds.loadingView);
		
		// Both clients are installed before loadInitialUrl, so the first load already toggles the
		// loading view and reports its title.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		WebSettings settings = webView.getSettings();
		
		 settings.setBuiltInZoomControls(false);
	     settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		// The intent title shows at once; once a page reaches full progress with a non-empty
		// title, showTitle replaces it.
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title))
			titleView.setText(title);
		webView.requestFocusFromTouch();
		// Calls finish when the url extra is empty; onCreate still goes on to wire the back button
		// and log the page event.
		loadInitialUrl();
		
		findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
		disableZoomControls(webView);

		LoggerFactory.logEvent(this, StringIds.helpBuyPage);
	}
	//禁用webview的放大缩小控件
	private void disableZoomControls(WebView webView) {
		try {
            // Below API 11 the zoom controller is reached through a non-public WebView method and
            // its container is hidden; from API 11 on, setDisplayZoomControls(false) is invoked
            // reflectively. Any reflection failure is only logged, leaving the settings applied in
            // onCreate.
            if (Build.VERSION.SDK_INT < 11) {
                Method getControlMethod = WebView.class
                        .getDeclaredMethod("getZoomButtonsController");
                getControlMethod.setAccessible(true);
                ZoomButtonsController zoomCtr = (ZoomButtonsController) getControlMethod
                        .invoke(webView);
                if (zoomCtr != null) {
                    zoomCtr.getContainer().setVisibility(View.GONE);
                }
            } else {
                Method getControlMethod = this.webView.getSettings()
                        .getClass()
                        .getDeclaredMethod("setDisplayZoomControls", new Class[]{boolean.class});
                getControlMethod.setAccessible(true);
                getControlMethod.invoke(this.webView.getSettings(), false);
            }
        } catch (Exception e) {
        	 log.error("disable controls error", e);
        }
	}
	/**
	 * A share action is passed to AccountManager.share but does not end processing: the account
	 * for msg.platform is still looked up, and without one nothing more happens. A callbackUrl
	 * takes precedence over jsCallback; with neither, only the share, if any, takes effect.
	 */
	private void handleBridgeCall(CallbackMessage msg) {
		if (msg == null) {
			return;
		}
		if ("share".equals(msg.action)) {
			ShareData sd = new ShareData();
			sd.content = msg.shareContent;
			sd.source = "action";
			sd.platform = msg.platform;
			sd.extra = msg.shareExtra;
			AccountManager.share(this, sd);
		}
		Account a = AccountManager.getAccount(this,msg.platform);
		if (a == null) {
			return;
		}
		AccountInfo ai = a.getAccountInfo();
		if (!TextUtils.isEmpty(msg.callbackUrl)) {
			String dstUrl = buildCallbackUrl(this,msg.callbackUrl,ai);
			// The callback URL is POSTed with the same encrypted form body that a POST in
			// loadInitialUrl sends, so the page gets both the query fields and the encrypted
			// header.
			webView.postUrl(dstUrl, buildEncryptedBody(CryptoUtil.getHeaderParams(this)).getBytes());
			log.debug("callback url：" +dstUrl);
		} else if (!TextUtils.isEmpty(msg.jsCallback)) {
			String platform = ai.platform;
			String un = TextUtils.isEmpty(ai.name)?"":ai.name;
			String token = TextUtils.isEmpty(ai.token)?"":ai.token;
			// For jsCallback onLogin, platform p, name user1 and no token this builds javascript:
			// onLogin("p","user1",""); JSONObject.quote wraps and escapes each value so it stays a
			// string literal.
			String code = "javascript: " + msg.jsCallback + "(" + JSONObject.quote(platform) + "," + JSONObject.quote(un) + "," + JSONObject.quote(token) + ")"; 
			webView.loadUrl(code);
			log.debug("callback js：" +code);
		}
	}
	/**
	 * Appends ? when the URL has no query and & when the URL does not end with ?, so a/b gives
	 * a/b?platform=..., a/b?x=1 gives a/b?x=1&platform=..., and a/b? gets no separator. Name and
	 * token are URL-encoded and an empty name or token becomes an empty value; platform is
	 * appended as it stands.
	 */
	private String buildCallbackUrl(Context context,String url, AccountInfo ai) {
		if (url.indexOf("?")<0) {
			url += "?";
		}
		if (!url.endsWith("?")) {
			url += "&";
		}
		String un = TextUtils.isEmpty(ai.name)?"":ai.name;
		String token = TextUtils.isEmpty(ai.token)?"":ai.token;
		String content = url + 
					"platform=" + ai.platform + 
					"&name=" + URLEncoder.encode(un) + 
					"&token=" + URLEncoder.encode(token);
		return content;
	}
	/**
	 * Builds {"header":<kps as JSON>,"body":{}}, encrypts it with CryptoUtil under a fixed key and
	 * returns edata=<URL-encoded ciphertext>&encryType=1 as a form body. Bound accounts go into
	 * kps itself under accountBindList as a JSON array string. Any exception returns null.
	 */
	private String buildEncryptedBody(Map kps) {
		try {
			if (kps == null) {
				kps = new HashMap();
			}
			 UserProfile u = AccountManager.getUserProfile(this);
			 if (u.boundAccounts != null && u.boundAccounts.size() > 0) {//添加绑定的账号到header中
				 JSONArray arry = new JSONArray();
				 for(int i=0;i<u.boundAccounts.size();i++) {
					 JSONObject ck = new JSONObject();
					 ck.put("platform", u.boundAccounts.get(i).platform);
					 ck.put("name",u.boundAccounts.get(i).name);
					 ck.put("token", u.boundAccounts.get(i).token);
					 arry.put(ck);
				 }	
				 kps.put("accountBindList", arry.toString());
			 }
			 String header = "\"header\":" + CryptoUtil.toJson(kps);
			 String body = "\"body\":" + "{}";
			 String json = "{" + header + "," +body + "}";
			 String edata = CryptoUtil.encrypt(json.getBytes(), "HELP_BUY_ENCRYPT_KEY_PLACEHOLDER");
			 String urlCode = "edata=" + URLEncoder.encode(edata, "utf-8") + "&encryType=1";
			 return urlCode;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	protected void onDestroy() {
		// The parent's removeAllViews detaches the WebView, and any siblings it has, before
		// stopLoading's page is destroyed.
		if(null != webView) {
			webView.stopLoading();
			((ViewGroup)webView.getParent()).removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
		
	}
	@Override
	public boolean canForward(MotionEvent e) {
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in history only when there is an earlier entry and its URL does
        // not contain s.click.taobao.com; otherwise, and for other keys, the event falls through
        // to the default handling.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {            
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList.getCurrentIndex() > 0
            		&& !webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().contains("s.click.taobao.com")) {
                webView.goBack(); //后退
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onGestureBack() {
		// Unlike the back key, the back gesture has no check on the previous URL and finishes only
		// when there is no history.
		goBackOrFinish();
	}

	@Override
	public void onGestureForward() {
		goForwardIfPossible();
	}
	private void goBackOrFinish () {
		if (webView.canGoBack()) {
        	webView.goBack();
        } else {
        	finish();
        }
	}
	private void goForwardIfPossible() {
		if (webView.canGoForward()) {
        	webView.goForward();
        }
	}
	private void loadInitialUrl() {
		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			log.warn("taobao url is null");
			finish();
		} else {
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			boolean isGetRequest = getIntent().getBooleanExtra("isGetRequesst", true);
			if (isGetRequest) {
				webView.loadUrl(url);
			} else {
				webView.postUrl(url, buildEncryptedBody(CryptoUtil.getHeaderParams(this)).getBytes());
			}
		}
	}
	/**
	 * Sets the title width to 70% of the screen and centers it, e.g. a 1080 px screen gives 756
	 * px; empty titles keep the current text.
	 */
	private void showTitle(String title) {
		if(!TextUtils.isEmpty(title)) {
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			LP.width = (int) (0.7 * AppUtils.getScreenWidth(this));
			LP.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(LP);
			titleView.setText(title);
		}
	}
	private class BuyActivityHandler extends AbsHandler {

		public BuyActivityHandler(BaseActivity act) {
			super(act);
		}

		@Override
		public void handleMessage(Message msg) {
			HelpBuyActivity acty = (HelpBuyActivity) getAct();
			// When getAct yields null, all queued messages are removed and this one is ignored.
			if (acty == null) {
				handler.removeCallbacksAndMessages(null);
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case Const.LOGIN_BIND_FROM_BRIDGE:
				LoginJavaScriptInterface.OtherLoginInfo oInfo = (LoginJavaScriptInterface.OtherLoginInfo) msg.obj;
				if(oInfo != null){
					// Wraps the bridge login info in a CallbackMessage and processes it like any
					// other bridge call.
					handleBridgeCall(new CallbackMessage(Const.PLATFORM_TAOBAO, Const.ACTION_LOGIN, oInfo.platform, oInfo.jsCall,null,null,null));
				}
				break;
			case 1:
				showTitle((String) msg.obj);
				// Any title message still queued behind this one is dropped.
				removeMessages(1);
				break;
			}
		}
	}

	private class BuyWebChromeClient extends WebChromeClient {
		public BuyWebChromeClient(BaseActivity acty) {
		}

		public void onProgressChanged(WebView view, int newProgress) {
			// Only at 100 percent progress is the title sent, as message 1 to the handler rather
			// than set here.
			if (newProgress == 100) {
				String title = view.getTitle();
				if (!TextUtils.isEmpty(title)) {

					handler.obtainMessage(1, title).sendToTarget();

				}
			}
		}
	}

	private class BuyWebViewClient extends WebViewClient {

		public BuyWebViewClient(BaseActivity acty) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The loading view is shown when a page starts and hidden when it finishes; both steps
			// are skipped once the activity is finishing.
			if(!isFinishing() && null!=loadingView && loadingView.getVisibility() != View.VISIBLE)
				loadingView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(!isFinishing() && null!=loadingView && loadingView.getVisibility() == View.VISIBLE)
				loadingView.setVisibility(View.GONE);		
			super.onPageFinished(view, url);
		}
	}
}
