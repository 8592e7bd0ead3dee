package com.renvozo.facefactory;

import com.renvozo.facefactory.camera.CameraHolder;

/**
 * Closes the camera once the image orientation is chosen from Settings, since the screen then finishes.
 */
class SettingPreviewResetRunnable implements Runnable {

    final MakeFaceActivity activity;

    SettingPreviewResetRunnable(MakeFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraHolder.getInstance().closeCameraIfOpen();
    }

}
