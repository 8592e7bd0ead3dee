/*
 * Main-thread handler of ProgressActivity. Message 1, posted by the timer task, opens
 * ChooseFaceActivity; other codes are ignored.
 */
package com.renvozo.facefactory;

import android.os.Handler;
import android.os.Message;

class ProgressMessageHandler extends Handler {
    
    final ProgressActivity activity;
    
    ProgressMessageHandler(ProgressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.openChooseFace();
                break;
        }
    }
    
}
