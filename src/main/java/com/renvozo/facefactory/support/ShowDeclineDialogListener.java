/*
 * Decline button handler of the protocol dialog. It opens the decline dialog with the same key and
 * callback, then dismisses the protocol dialog; the callback is not called on this step.
 */
package com.renvozo.facefactory.support;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class ShowDeclineDialogListener implements View.OnClickListener {
    final Context context;
    final String protocolKey;
    final ProtocolResultCallback callback;
    final AlertDialog dialog;

    ShowDeclineDialogListener(Context context, String protocolKey, ProtocolResultCallback callback, AlertDialog dialog) {
        this.context = context;
        this.protocolKey = protocolKey;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passing protocolKey and callback along keeps the original caller's callback for
        // whichever dialog finally ends the flow.
        PrivacyProtocolDialog.showDeclineDialog(context,protocolKey ,callback);
        dialog.dismiss();
    }
}
