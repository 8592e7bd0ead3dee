/*
 * Handles keys for TipDialogFragment's dialog. onKey returns true only for KEYCODE_SEARCH. Every
 * other key, back included, gets false and follows the dialog's normal handling.
 */
package com.renvozo.facefactory.theme;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TipKeyListener implements DialogInterface.OnKeyListener {
    final TipDialogFragment host;

    TipKeyListener(TipDialogFragment host) {
        this.host = host;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consume the search key so it cannot dismiss the dialog
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
