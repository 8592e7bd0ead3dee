/*
 * Runs a started, unbindable background service that turns an incoming start intent into a message
 * for a PushHandler. onCreate starts a background-priority HandlerThread and builds the handler on
 * its looper, so the handled work stays off the main thread. onStart reads the integer extra
 * "actiontype" and posts any of the listed values as an empty message with that what code.
 * onDestroy stops the looper.
 */
package com.elvevik.gou.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;

public class DaemonService extends Service{

    private static final Logger LOG = LoggerFactory.getLogger("pushservice");

    private PushHandler pushHandler;

    private Looper looper;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("pushservice", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        pushHandler = new PushHandler(this, looper);

    }

    @Override
    public void onDestroy() {
        if (looper != null) {
            // Quitting the looper ends the HandlerThread, and any messages still queued are
            // discarded rather than handled.
            looper.quit();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        if (intent != null) {
            int type = intent.getIntExtra("actiontype", -1);

            // ~0 has every bit set, so the mask leaves type unchanged and each test is a plain
            // equality. At most one message is posted per intent, and a missing extra (-1) or a
            // combined value such as 3 posts nothing.
            if ((type & ~0) == 1) {
                pushHandler.sendEmptyMessage(1);
            }
            if ((type & ~0) == 2) {
                pushHandler.sendEmptyMessage(2);
            }
            if ((type & ~0) == 4) {
                pushHandler.sendEmptyMessage(4);
            }
            if ((type & ~0) == 8) {
                pushHandler.sendEmptyMessage(8);
            }
            if ((type & ~0) == 16) {
                pushHandler.sendEmptyMessage(16);
            }
            if ((type & ~0) == 64) {
                pushHandler.sendEmptyMessage(64);
            }
            if ((type & ~0) == 512) {
                pushHandler.sendEmptyMessage(512);
            }
            if ((type & ~0) == 1024) {
                pushHandler.sendEmptyMessage(1024);
            }
            if ((type & ~0) == 2048) {
                pushHandler.sendEmptyMessage(2048);
            }
            if ((type & ~0) == 4096) {
                pushHandler.sendEmptyMessage(4096);
            }
            if ((type & ~0) == 8192) {
                pushHandler.sendEmptyMessage(8192);
            }
            if ((type & ~0) == 16384) {
                pushHandler.sendEmptyMessage(16384);
            }
            LOG.debug("receive period task：" + type);
        }

    }
}
