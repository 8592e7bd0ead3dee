/*
 * Handler that holds the themes activity; handleMessage ignores every message, so only Runnables
 * posted to it have any effect.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.os.Handler;
import android.os.Message;

class ThemeHandler extends Handler {
    final MaterialsThemeActivity activity;

    ThemeHandler(MaterialsThemeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
    }
}
