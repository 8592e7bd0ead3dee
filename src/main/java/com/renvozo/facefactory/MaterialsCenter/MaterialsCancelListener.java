/*
 * Cancelling the dialog starts a CancelRequestThread, so the pending material request is aborted
 * off the calling thread.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.content.DialogInterface;

final class MaterialsCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        new CancelRequestThread(this).start();
    }
}
