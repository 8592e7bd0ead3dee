/*
 * Shows a list of image URLs as one scrollable column of full-width images inside a WebView, with
 * the HTML built locally from the "imgs" extra. Pinch zoom is switched on only when the "zoom"
 * extra is true, and then the on-screen zoom buttons are hidden. Every touch is passed through a
 * GestureDetector whose double-tap listener is a DoubleTapListener. canBack lets the base
 * activity's back gesture act only while the page is close to unzoomed. Closing returns the time
 * spent through the "remainTime" result extra.
 */
package com.elvevik.gou;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.view.SupportScrollEventWebView;
import com.elvevik.gou.view.SupportScrollEventWebView.ScrollListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BabyDetailImageWebviewActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        SupportScrollEventWebView.ScrollListener {

    private SupportScrollEventWebView webView;
    private GestureDetector gestureDetector;
    private Logger logger = LoggerFactory.getLogger();
    private boolean zoomEnabled = false;
    /**
     * Milliseconds timestamp of the most recent WebView scroll callback. It stays 0 until the
     * first scroll.
     */
    long lastScrollTime = 0;

    /**
     * Below API 11 it reads the hidden zoom button controller by reflection and hides its
     * container. From API 11 it calls setDisplayZoomControls(false) reflectively on the settings
     * of the webView field. Any reflection failure is only logged, so zooming still works,
     * possibly with visible buttons.
     */
    private void disableZoomControls(WebView webView) {
        try {
            if (Build.VERSION.SDK_INT < 11) {
                Method getController = WebView.class.getDeclaredMethod("getZoomButtonsController");
                getController.setAccessible(true);
                ZoomButtonsController zoomController = (ZoomButtonsController) getController.invoke(webView);
                if (zoomController != null) {
                    zoomController.getContainer().setVisibility(View.GONE);
                }
            } else {
                Method getController = this.webView.getSettings().getClass()
                        .getDeclaredMethod("setDisplayZoomControls", boolean.class);
                getController.setAccessible(true);
                getController.invoke(this.webView.getSettings(), false);
            }
        } catch (Exception e) {
            logger.error("disable controls error", e);
        }
    }

    @Override
    protected boolean shouldReturnToMain() {
        return false;
    }

    @Override
    public boolean canBack(MotionEvent ev) {
        // The scale must stay under 1.2. A scale of 1.1 gives 0.1 and allows back, while 1.5 gives
        // 0.5 and blocks it, so a swipe on a zoomed page pans instead of leaving.
        return webView == null || ((webView.getScale() - 1.f) < .2f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch, and its result is ignored, so
        // gesture detection never consumes a touch the WebView needs.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onScroll(WebView view) {
        // Called by SupportScrollEventWebView through the listener registered in onCreate.
        lastScrollTime = System.currentTimeMillis();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() to reach the caller. The exit animation is
        // applied after it so that it covers this close.
        Intent intent = new Intent();
        intent.putExtra("remainTime", getUsedTime());
        setResult(RESULT_OK, intent);
        super.finish();
        this.overridePendingTransition(0, AnimRes.exitTransition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.babyDetailImageWebview);
        zoomEnabled = getIntent().getBooleanExtra("zoom", false);
        webView = (SupportScrollEventWebView) findViewById(ViewIds.webView);
        webView.setDrawingCacheEnabled(true);
        webView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport plus overview mode fits the 100%-wide images to the screen width. The
        // app cache is capped at 8 MiB, and cached copies are preferred over the network.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollListener(this);

        if (zoomEnabled) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            disableZoomControls(webView);
        }

        Intent intent = getIntent();
        ArrayList<String> imgs = intent.getStringArrayListExtra("imgs");
        StringBuilder html = new StringBuilder(
                "<html><head><title>宝贝详情</title></head><body style=\"margin: 0; padding: 0\">");

        // An absent "imgs" extra would make imgs null here, so callers must always supply it.
        for (int i = 0; i < imgs.size(); i++) {
            html.append("<div style=\"width:100%; background-color:#ffffff; padding:0 0; text-align:center; margin:0 auto; \">");
            // Each URL is HTML-encoded so that quotes or ampersands in it cannot break out of the
            // src attribute.
            html.append("<img src=\"" + TextUtils.htmlEncode(imgs.get(i)) + "\" width=\"100%\" /></div>");
        }
        html.append("</body></html>");
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", "");

        // The detector is created last, after the content is loaded. The OnGestureListener methods
        // here all return false or do nothing, so only the double-tap listener reacts.
        gestureDetector = new GestureDetector(this, this);
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeAllViews();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
