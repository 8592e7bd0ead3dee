/*
 * Sets an activity's pending transition animations: the enter call uses two named anim resources,
 * and the exit call uses no enter animation and a raw numeric exit resource id.
 */
package com.renvozo.facefactory.support;

import android.app.Activity;

import com.renvozo.facefactory.R;

public class ActivityTransitions {
    public static void overrideEnterAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.xiupin_enter_feed_anim, R.anim.xiupin_exit_feed_anim);
    }

    public static void overrideExitAnimation(Activity activity) {
        activity.overridePendingTransition(0, 2130968588);
    }
}
