package com.renvozo.facefactory.camera.ui;

/**
 * Callback that PreviewFrameLayout calls with the new ratio before storing it and requesting
 * layout.
 */
public interface AspectRatioListener {
    void onAspectRatioChanged(double ratio);
}
