/*
 * Debounces refreshes from broadcasts. Each broadcast removes any pending updateRunnable from the
 * activity's handler and posts it again 2000 ms later, so a burst of broadcasts leads to one run
 * two seconds after the last one.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DelayedRefreshReceiver extends BroadcastReceiver {
    final MaterialsThemeActivity activity;

    DelayedRefreshReceiver(MaterialsThemeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.removeCallbacks(activity.updateRunnable);
        activity.handler.postDelayed(activity.updateRunnable, 2000);
    }
}
