package com.renvozo.facefactory.camera.ui;

/**
 * Receives ControlPanelLayout's height after clamping, with state 0 when it was raised to the
 * shutter height and 1 otherwise.
 */
public interface MeasureSizeListener {
    void onMeasureSizeChanged(int measureHeight, int measureState);
}
