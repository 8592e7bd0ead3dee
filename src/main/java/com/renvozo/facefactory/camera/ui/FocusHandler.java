/*
 * Ends a touch-focus session on message 0 by cancelling autofocus in FocusManager and then telling
 * the focus callback to reset touch focus. FocusManager sends this message 3 seconds after a touch
 * or a finished focus; other message codes are ignored.
 */
package com.renvozo.facefactory.camera.ui;

import android.os.Handler;
import android.os.Message;

class FocusHandler extends Handler{
    final FocusManager focusManager;

    FocusHandler(FocusManager focusmanager) {
        super();
        this.focusManager = focusmanager;
    }

    public void handleMessage(Message msg){
        switch (msg.what) {
        case 0:
            focusManager.cancelAutoFocus();
            focusManager.focusCallback.onResetTouchFocus();
            break;
        }
    }
}
