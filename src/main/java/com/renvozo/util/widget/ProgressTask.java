package com.renvozo.util.widget;

import android.content.Context;

/**
 * A {@link ProgressDialogTask} whose background step may be written as process() or doTask(),
 * started with execute(...) or startTask().
 */
public class ProgressTask extends ProgressDialogTask {

    public ProgressTask(Context context, boolean cancelable, String message) {
        super(context, cancelable, message);
    }

    @Override
    public void process() {
        doTask();
    }

    public void doTask() {
    }

    public void startTask() {
        execute();
    }
}
