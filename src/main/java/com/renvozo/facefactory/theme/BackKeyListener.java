/*
 * Makes the Back key on the confirm dialog act as confirm. It calls the owner's listener onConfirm
 * and returns true so the key event is consumed. Other keys return false and pass through.
 */
package com.renvozo.facefactory.theme;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final ConfirmDialogFragment owner;

    BackKeyListener(final ConfirmDialogFragment owner) {
        this.owner = owner;

    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // listener is assigned in the owner's onAttach, so it can be null before attachment.
            if (owner.listener != null) {
                owner.listener.onConfirm(owner);
            }
            returnValue = true;
        }
        return returnValue;
    }

}
