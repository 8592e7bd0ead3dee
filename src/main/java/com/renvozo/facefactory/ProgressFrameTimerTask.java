/*
 * One tick of ProgressActivity's 150 ms timer. It counts time, advances the loading animation, and
 * hands off once the minimum time has passed and the worker has finished loading.
 */
package com.renvozo.facefactory;

import com.renvozo.util.log.Logger;

import java.util.TimerTask;

class ProgressFrameTimerTask extends TimerTask {
    
    final ProgressActivity activity;
    
    ProgressFrameTimerTask(ProgressActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.finished) {
            return;
        }
        // Each tick adds the timer period, so elapsed time counts ticks rather than reading a
        // clock.
        activity.elapsedMillis += 150L;
        if (activity.gifView != null) {
            Logger.debug(
                    ProgressActivity.LOG_TAG, 
                    "draFrame:" + System.currentTimeMillis()
                    );
            activity.gifView.advanceFrame();
        }
        if (activity.isMinimumTimeReached() && activity.loadingDone) {
            Logger.debug(
                    ProgressActivity.LOG_TAG, 
                    "TimerTask over" + System.currentTimeMillis()
                    );
            // finished is set before posting, so later ticks return at once and message 1 is
            // posted only once.
            activity.finished = true;
            activity.handler.obtainMessage(1).sendToTarget();
        }
    }
    
}
