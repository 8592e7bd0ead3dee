/*
 * Finishes the owning AppBaseFragmentActivity when a broadcast arrives whose action is exactly
 * ACTION_FINISH_ACTIVTIY; other actions are logged and otherwise ignored.
 */
package com.renvozo.facefactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.Logger;

class AppBaseFragmentActivityFinishReceiver extends BroadcastReceiver {
    
    /**
     * Activity closed by onReceive; it is fixed at construction.
     */
    final AppBaseFragmentActivity activity;
    
    AppBaseFragmentActivityFinishReceiver(AppBaseFragmentActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug("AppBaseFragmentActivity", "FinishSelfBroadCast action = " );
        if (action.equals("ACTION_FINISH_ACTIVTIY")) {
            activity.finish();
        }
    } 
}
