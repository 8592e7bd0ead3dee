package com.renvozo.util.widget;

import android.content.Context;

/**
 * A {@link ProgressDialogTask} whose background step is {@link #onPrepare()}.
 */
public abstract class WaitDialogTask extends ProgressDialogTask {

    public WaitDialogTask(Context context, boolean cancelable, String message) {
        super(context, cancelable, message);
    }

    public abstract void onPrepare();

    @Override
    public void process() {
        onPrepare();
    }

    public void start() {
        execute();
    }
}
