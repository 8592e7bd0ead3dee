/*
 * Handles the accept button of the privacy protocol dialog. It reports acceptance to the callback,
 * stores the protocol key under itself in the private_protocol_record preferences so
 * hasAcceptedProtocol finds it later, and then dismisses the dialog.
 */
package com.renvozo.facefactory.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class AgreeClickListener implements View.OnClickListener {
    final ProtocolResultCallback callback;
    final String protocolKey;
    final Context context;
    final AlertDialog dialog;

    AgreeClickListener(ProtocolResultCallback callback, String protocolKey, Context context, AlertDialog dialog) {
        this.callback = callback;
        this.protocolKey = protocolKey;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) callback.onResult(true);
        // With a null key nothing is stored, so the next checkProtocol shows the dialog again.
        if(protocolKey != null) {
            SharedPreferences preferences = context.getSharedPreferences("private_protocol_record", Activity.MODE_PRIVATE);
            preferences.edit().putString(protocolKey, protocolKey).apply();
        }
        dialog.dismiss();
    }
}
