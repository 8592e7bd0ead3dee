/*
 * Holds a request URL and, when the dialog is cancelled, starts a CancelRequestThread that cancels
 * that request away from the calling thread.
 */
package com.renvozo.facefactory.dialog;

import android.content.DialogInterface;

final class CancelDialogListener implements
        DialogInterface.OnCancelListener {
    final String url;

    CancelDialogListener(String urlRequest) {
        url = urlRequest;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        new CancelRequestThread(this).start();
    }
}
