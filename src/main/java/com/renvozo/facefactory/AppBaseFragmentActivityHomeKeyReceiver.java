/*
 * Turns a close-system-dialogs broadcast into a call on the owning AppBaseFragmentActivity. The
 * reason extra tells the kinds of closing apart, and only homekey reaches the activity.
 */
package com.renvozo.facefactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.Logger;

/**
 * On a close-system-dialogs broadcast with reason homekey, it calls onHomeKeyPressed. For
 * NotSupportCameraActivity that finishes all activities while a transaction is set.
 */
class AppBaseFragmentActivityHomeKeyReceiver extends BroadcastReceiver {
    
    /**
     * Activity whose onHomeKeyPressed runs; each activity decides for itself what a home press
     * means.
     */
    final AppBaseFragmentActivity activity;
    
    AppBaseFragmentActivityHomeKeyReceiver(AppBaseFragmentActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug("AppBaseFragmentActivity", "HomeKeyEventBroadCastReceiver action = " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            final String reason = intent.getStringExtra("reason");
            Logger.debug("AppBaseFragmentActivity", "HomeKeyEventBroadCastReceiver reason = " + reason);
            // A broadcast without a reason extra gives null and is ignored here, so the
            // comparisons below never see null.
            if (reason != null) {
                if (reason.equals("homekey")) {
                    activity.onHomeKeyPressed();
                } else if (reason.equals("recentapps")) {
                }
            }
        }
    } 
}
