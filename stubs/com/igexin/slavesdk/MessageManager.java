/*
 * Stand-in for the Getui push SDK (com.igexin.slavesdk), which no registry serves: there is no push service to stop.
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    public void stopService(Context context) {
    }
}
