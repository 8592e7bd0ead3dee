/*
 * Logs each close-system-dialogs broadcast and its reason extra under the AppBaseActivity tag; the
 * homekey and recentapps reasons are matched but run no code.
 */
package com.renvozo.facefactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.Logger;

class AppBaseActivityHomeKeyReceiver extends BroadcastReceiver {

    AppBaseActivityHomeKeyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug("AppBaseActivity", "HomeKeyEventBroadCastReceiver action = " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            final String reason = intent.getStringExtra("reason");
            Logger.debug("AppBaseActivity", "HomeKeyEventBroadCastReceiver reason = " + reason);
            // getStringExtra returns null when the sender sets no reason, so null is checked
            // before the string comparisons.
            if (reason != null) {
                if (reason.equals("homekey")) {
                }
                else if (reason.equals("recentapps")) {
                }
            }
        }
    }

}
