package com.renvozo.facefactory;

import com.renvozo.facefactory.camera.CameraHolder;

/**
 * Restarts the preview on the open camera when the correction is closed.
 */
class PreviewRestoreRunnable implements Runnable {

    final MakeFaceActivity activity;

    PreviewRestoreRunnable(MakeFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraHolder.getInstance().startPreview();
    }

}
