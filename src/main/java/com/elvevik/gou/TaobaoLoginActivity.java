package com.elvevik.gou;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;

/**
 * Taobao sign-in page (extras url, title). Its "success.html?account=&amp;userId=" address ends it:
 * the account is saved and the result is RESULT_OK.
 */
public class TaobaoLoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		layout.addView(title);
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("success.html") < 0) {
					return false;
				}
				Uri uri = Uri.parse(url);
				String account = uri.getQueryParameter("account");
				if (!TextUtils.isEmpty(account)) {
					AccountManager.saveAccount(TaobaoLoginActivity.this, UserProfile.parseAccount(account));
				}
				String userId = uri.getQueryParameter("userId");
				if (!TextUtils.isEmpty(userId)) {
					UserProfile profile = AccountManager.getUserProfile(TaobaoLoginActivity.this);
					profile.userId = userId;
					AccountManager.saveUserProfile(TaobaoLoginActivity.this, profile);
				}
				setResult(RESULT_OK);
				finish();
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
