/*
 * Hosts a local HTML page from the app's assets in an AdWebView and lets a LittleSecretWebClient
 * handle its page events. Back, whether from the key or the on-screen button, finishes the
 * activity with an exit animation. The client reads the paused flag, which onPause and onResume
 * update, to hold back dialogs while the screen is not in front.
 */
package com.renvozo.facefactory.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.renvozo.facefactory.AppBaseActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.ad.AdWebView;
import com.renvozo.facefactory.support.ActivityTransitions;

/**
 * 小秘密
 */
public class LittleSecretActivity extends AppBaseActivity implements
        View.OnClickListener {
    static final String TAG = LittleSecretActivity.class.getSimpleName();

    WebViewClient webViewClient;
    AdWebView webView;
    boolean paused;

    public LittleSecretActivity() {
        // The client is created with the activity in the constructor, so it already exists when
        // onCreate attaches it to the WebView.
        webViewClient = new LittleSecretWebClient(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_btn_back:
                finishWithSecret();
                break;
        }
    }

    private void finishWithSecret() {
        finish();
        ActivityTransitions.overrideExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_littlesecret);
        findViewById(R.id.ad_btn_back).setOnClickListener(this);
        webView = (AdWebView) findViewById(R.id.webView);
        webView.setWebViewClient(webViewClient);
        // Loads the page only when the WebView has no URL yet; TextUtils.isEmpty treats a null URL
        // and an empty URL alike.
        if (null != webView && TextUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl("file:///android_asset/ad/index.html");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSecret();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

}
