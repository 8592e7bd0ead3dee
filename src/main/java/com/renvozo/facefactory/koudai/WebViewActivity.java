/*
 * Shows a page in a WebView, taking the URL and header title from intent extras. onCreate wires
 * the page client, the chrome client and the touch listener before loading, then posts the install
 * prompt for five seconds later. The handler and the page client share the loading view: it is
 * shown when a page starts and hidden by handler message 0. The back key walks the page history,
 * except when the previous entry is a click-redirect link, and onDestroy tears down the WebView
 * and cancels the prompt.
 */
package com.renvozo.facefactory.koudai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvozo.facefactory.R;

public class WebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Package-visible so that the touch listener can read it.
     */
    WebView webView = null;

    private String url = null;

    private TextView titleView;

    View loadingView;

    /**
     * Built in a field initializer, so it exists before onCreate posts to it.
     */
    Handler handler = new WeakActivityHandler(this);

    private WebViewClient pageClient = new PageLoadClient(this);

    // web chrome client
    private WebChromeClient chromeClient = new ChromeClient(this);

    private void loadUrlFromIntent() {
        Intent it = getIntent();
        url = it.getStringExtra("url");

        if (TextUtils.isEmpty(url)) {
            // With no URL the activity finishes, but onCreate still goes on and posts the prompt;
            // showInstallDialog's isFinishing check covers that case.
            finish();
        } else {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        }
    }

    final void showInstallDialog() {
        if (isFinishing()) {
            return;
        }
        // If the app is not installed, the dialog offers the install. If it is installed, the
        // dialog says this shortcut is outdated and offers to close. In both dialogs the negative
        // button only dismisses.
        if (!InstallHelper.isInstalled(WebViewActivity.this)) {
            Dialog dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle("提示")
                    .setCancelable(false).setMessage("安装口袋购物独立客户端可以有更好的体验哟，是否安装？")
                    .setNegativeButton("稍候", null).setPositiveButton("立即安装", new InstallClickListener(this)).create();
            dialog.show();

        } else {
            // 过期隐藏提示
            Dialog dialog = new AlertDialog.Builder(WebViewActivity.this).setTitle("提示")
                    .setCancelable(false).setMessage("该快捷方式已经过期，请手动删除，你可以直接通过口袋购物客户端浏览哟")
                    .setNegativeButton("稍候", null).setPositiveButton("关闭", new ExitClickListener(this)).create();

            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_container);

        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading_view);


        // 设置事件监听应该放在加载URL之前
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1048576 = 8,388,608 bytes, which is 8 MiB.
        settings.setAppCacheMaxSize(8 * 1048576);

        Intent it = getIntent();
        String title = it.getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView.setOnTouchListener(new WebViewTouchListener(this));

        loadUrlFromIntent();

        findViewById(R.id.back).setOnClickListener(this);

        // 5秒后弹出安装提示
        handler.sendEmptyMessageDelayed(100, 5 * 1000L);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent before destroy; removeAllViews on the
            // parent also removes any sibling views.
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
        // Drops a pending install prompt so that it cannot fire after destruction.
        handler.removeMessages(100);
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back unless the previous entry's URL contains the redirect host; then
        // the key falls to default handling. For example, with history [A, redirect, B] at index
        // 2, back does not return to the redirect.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 获取webview的浏览历史
            WebBackForwardList list = webView.copyBackForwardList();

            // 拿到当前浏览页面的序号
            int i = list.getCurrentIndex();

            if (i > 0) {
                // 上一个页面不是淘宝跳转链接时才后退
                if (!list.getItemAtIndex(i - 1).getUrl().contains("s.click.taobao.com")) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
