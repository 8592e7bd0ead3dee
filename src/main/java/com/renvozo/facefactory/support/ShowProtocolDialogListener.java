/*
 * OK button handler of the decline dialog. It rebuilds the protocol dialog with the same key and
 * callback and dismisses the decline dialog, returning the user to the consent choice.
 */
package com.renvozo.facefactory.support;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class ShowProtocolDialogListener implements View.OnClickListener {
    final Context context;
    final String protocolKey;
    final ProtocolResultCallback callback;
    final AlertDialog dialog;

    ShowProtocolDialogListener(Context context, String protocolKey, ProtocolResultCallback callback, AlertDialog dialog) {
        this.context = context;
        this.protocolKey = protocolKey;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
            // A new protocol dialog is built each time, so repeated declines create new dialogs
            // rather than reusing the first one.
            PrivacyProtocolDialog.showProtocolDialog(context, protocolKey, callback);
            dialog.dismiss();
    }
}
