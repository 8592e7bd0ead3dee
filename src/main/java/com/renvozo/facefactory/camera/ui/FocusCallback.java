package com.renvozo.facefactory.camera.ui;

/**
 * The camera screen's side of touch focus, called by FocusManager and FocusHandler.
 */
public interface FocusCallback {
    void prepareTouchFocus();

    void setFocusParameters();

    void autoFocus();

    void cancelAutoFocus();

    boolean capture();

    void onResetTouchFocus();
}
