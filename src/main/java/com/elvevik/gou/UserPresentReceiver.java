/*
 * Reacts to each broadcast it receives by scheduling daemon work and notifying AppUtils, unless
 * the build flavor is disabled. It makes three DaemonStarter.schedule calls, each with its own
 * code, delay and flags. The first call uses the app context and the other two use the receiver's
 * context.
 */
package com.elvevik.gou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvevik.gou.bind.BuildFlavor;
import com.elvevik.gou.daemon.DaemonStarter;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;

public class UserPresentReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getDefaultLogger();

    @Override
    public void onReceive(Context context, Intent intent) {

        // When the flavor is disabled, nothing is scheduled or logged.
        if (BuildFlavor.isDisabled()) {
            return;
        }

        // The delays are in milliseconds: 10000L is 10 s, and the second call below runs with no
        // delay.
        DaemonStarter.schedule(AppUtils.getAppContext(), 1, 10000L, true, true);
        AppUtils.onUserPresent();
        DaemonStarter.schedule(context, 4, 0L, true, false);
        DaemonStarter.schedule(context, 512, 10000L, false, false);
        // The null check only guards the log line, so the scheduling above runs even when the
        // intent is null.
        if (intent != null) {
            log.debug("receive user present：" + intent.getAction());
        }
    }

}
