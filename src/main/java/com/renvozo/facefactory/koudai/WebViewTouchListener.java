/*
 * Moves focus to the touched view on each touch while the web view exists.
 */
package com.renvozo.facefactory.koudai;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final WebViewActivity activity;

    WebViewTouchListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.webView != null) {
            v.requestFocus();
        }
        // Returning false leaves the event to the web view's own touch handling.
        return false;
    }
}
