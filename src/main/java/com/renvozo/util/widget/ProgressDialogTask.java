package com.renvozo.util.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a spinner dialog with a message, runs {@link #process()} on a background thread, then
 * dismisses the dialog. Start it from the main thread; post UI work from process() back to it.
 */
public abstract class ProgressDialogTask {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ProgressDialog dialog;

    public ProgressDialogTask(Context context, boolean cancelable, String message) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
    }

    public abstract void process();

    public void execute() {
        execute(null);
    }

    /** The listener is told when the user cancels the dialog; the background work still ends on its own. */
    public void execute(DialogInterface.OnCancelListener cancelListener) {
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    process();
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                    // the window went away with its activity
                                }
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
