package com.renvozo.facefactory.camera.ui;

/**
 * The four ring states that FocusManager.updateIndicator chooses between: focusing, success,
 * failure and hidden.
 */
public interface FocusIndicator {
    void showFocusing();

    void showFocusSuccess();

    void showFocusFail();

    void hideIndicator();
}
