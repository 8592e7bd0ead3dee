/*
 * Reports a refusal, onResult(false), when either consent dialog is cancelled, for example with
 * the back button. A null callback is ignored.
 */
package com.renvozo.facefactory.support;

import android.content.DialogInterface;

final class ProtocolCancelListener implements DialogInterface.OnCancelListener {
    final ProtocolResultCallback callback;

    ProtocolCancelListener(ProtocolResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (callback != null) callback.onResult(false);
    }
}
