/*
 * Runnable that FocusManager posts 300 ms after a success or failure. It stops the ring's
 * animation, removes its background and hides it.
 */
package com.renvozo.facefactory.camera.ui;

import android.view.View;

class HideIndicatorTask implements Runnable {
    final FocusManager focusManager;

    HideIndicatorTask(FocusManager focusmanager) {
        this.focusManager = focusmanager;
    }

    @Override
    public void run() {
        focusManager.focusIndicator.clearAnimation();
        focusManager.focusIndicator.setBackgroundDrawable(null);
        focusManager.focusIndicator.setVisibility(View.GONE);
    }
}
