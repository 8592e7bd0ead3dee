/*
 * Timer task that ends the running app process, found through its own pid, whenever the timer
 * fires it.
 */
package com.renvozo.facefactory;

import java.util.TimerTask;

class KillProcessTask extends TimerTask {

    final MainActivity activity;

    KillProcessTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
