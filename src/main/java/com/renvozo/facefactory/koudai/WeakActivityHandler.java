/*
 * Runs the web view screen's delayed messages on the main thread: message 0 hides the loading
 * view, and message 100 shows the install prompt.
 */
package com.renvozo.facefactory.koudai;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class WeakActivityHandler extends Handler {
    /**
     * Weak so that messages delayed by up to five seconds do not keep a destroyed activity alive;
     * once the reference is cleared, every message is dropped.
     */
    private WeakReference activityRef;

    public WeakActivityHandler(WebViewActivity webViewActivity) {
        activityRef = new WeakReference(webViewActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            // 隐藏加载视图
            case 0:
                ((WebViewActivity) activityRef.get()).loadingView.setVisibility(View.INVISIBLE);
                break;
            // 安装提示
            case 100:
                ((WebViewActivity) activityRef.get()).showInstallDialog();
                break;
            default:
                break;
        }
    }
}
