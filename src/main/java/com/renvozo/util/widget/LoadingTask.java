package com.renvozo.util.widget;

import android.content.Context;

/**
 * A {@link ProgressDialogTask} whose background step is {@link #runTask()}.
 */
public abstract class LoadingTask extends ProgressDialogTask {

    public LoadingTask(Context context, boolean cancelable, String message) {
        super(context, cancelable, message);
    }

    public abstract void runTask();

    @Override
    public void process() {
        runTask();
    }
}
