/*
 * When run, logs and asks MaterialsManager to check download tasks for the themes activity, but
 * skips the check once the activity is null or finishing.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.util.log.DebugLog;

class CheckDownloadingRunnable implements Runnable {
    final MaterialsThemeActivity activity;

    CheckDownloadingRunnable(MaterialsThemeActivity materialsThemeActivity) {

        this.activity = materialsThemeActivity;
    }

    @Override
    public void run() {
        DebugLog.debug("gwtest", "checkDownloadingRunnable Run");
        if (activity != null && !activity.isFinishing()) {
            MaterialsManager.checkDownloadTasks(activity);
        }
    }
}
