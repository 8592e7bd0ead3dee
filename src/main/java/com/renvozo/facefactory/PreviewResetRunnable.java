package com.renvozo.facefactory;

import com.renvozo.facefactory.camera.CameraHolder;

/**
 * Stops the correction preview once the image orientation is chosen; the relaunched screen starts it again with the saved orientation.
 */
class PreviewResetRunnable implements Runnable {

    final MakeFaceActivity activity;

    PreviewResetRunnable(MakeFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraHolder.getInstance().stopPreview();
    }

}
