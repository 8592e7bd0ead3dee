package com.renvozo.facefactory;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the app's plain Activity screens: finishes on the ACTION_FINISH_ACTIVTIY broadcast and guards against
 * double clicks.
 */
public class AppBaseActivity extends Activity {
    /** Clicks closer together than this count as a double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private long lastClickTime;
    private AppBaseActivityFinishReceiver finishReceiver;
    private AppBaseActivityHomeKeyReceiver homeKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new AppBaseActivityFinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_ACTIVTIY"));
        homeKeyReceiver = new AppBaseActivityHomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        unregisterReceiver(homeKeyReceiver);
        super.onDestroy();
    }

    public boolean isDoubleClick() {
        return System.currentTimeMillis() - lastClickTime < DOUBLE_CLICK_INTERVAL;
    }

    public void markClickTime() {
        lastClickTime = System.currentTimeMillis();
    }
}
