/*
 * Runnable the fragment posts to its handler to show a short toast. It uses the application
 * context, so it does not depend on the fragment's activity.
 */
package com.renvozo.facefactory.ad;

import android.widget.Toast;

import com.renvozo.util.app.BaseApplication;

class ToastTask implements Runnable {
    final AdWebViewFragment adFragment;
    final String message;
    ToastTask(AdWebViewFragment adFragment, String message) {
        this.adFragment = adFragment;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(BaseApplication.getInstance(),message, Toast.LENGTH_SHORT).show();
    }
}
