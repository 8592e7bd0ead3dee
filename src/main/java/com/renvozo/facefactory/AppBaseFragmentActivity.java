package com.renvozo.facefactory;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the app's FragmentActivity screens. It finishes on the ACTION_FINISH_ACTIVTIY broadcast, hands the home
 * key to onHomeKeyPressed() where the screen closes on a system dialog, and closes the screen when storage is unavailable
 * where the screen requires storage.
 */
public class AppBaseFragmentActivity extends FragmentActivity {
    /** Clicks closer together than this count as a double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private long lastClickTime;
    private AppBaseFragmentActivityFinishReceiver finishReceiver;
    private AppBaseFragmentActivityHomeKeyReceiver homeKeyReceiver;
    private StorageReceiver storageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new AppBaseFragmentActivityFinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_ACTIVTIY"));
        if (shouldCloseOnSystemDialog()) {
            homeKeyReceiver = new AppBaseFragmentActivityHomeKeyReceiver(this);
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        if (requiresStorage()) {
            storageReceiver = new StorageReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            registerReceiver(storageReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        onDestroy2();
        unregisterReceiver(finishReceiver);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        if (storageReceiver != null) {
            unregisterReceiver(storageReceiver);
        }
        super.onDestroy();
    }

    public boolean requiresStorage() {
        return false;
    }

    public boolean shouldCloseOnSystemDialog() {
        return false;
    }

    /** Called when the home key closes the system dialogs. */
    public void onHomeKeyPressed() {
    }

    /** Called as the screen is destroyed. */
    public void onDestroy2() {
    }

    public boolean isDoubleClick() {
        return System.currentTimeMillis() - lastClickTime < DOUBLE_CLICK_INTERVAL;
    }

    public void markClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    public void showToast(String message) {
        runOnUiThread(new ShowToastRunnable(this, message, Toast.LENGTH_SHORT));
    }
}
