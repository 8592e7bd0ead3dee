/*
 * Runnable for MakeFaceActivity. When the activity was opened from the settings page it finishes
 * the activity; otherwise it restarts it on the front camera id that CameraHolder reports.
 */
package com.renvozo.facefactory;

import com.renvozo.facefactory.camera.CameraHolder;

class MakeFaceCheckAndFinishRunnable implements Runnable {

    final MakeFaceActivity activity;

    MakeFaceCheckAndFinishRunnable(MakeFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fromSettingPage) {
            activity.finish();
        } else {
            activity.restartWithFacing(CameraHolder.getInstance().getFrontCameraId());
        }
    }

}
