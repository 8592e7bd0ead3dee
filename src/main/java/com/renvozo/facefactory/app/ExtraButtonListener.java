/*
 * Click listener for the extra button used in one-button mode; it forwards the click to
 * onExtraClicked on the dialog's listener.
 */
package com.renvozo.facefactory.app;

import android.view.View;

class ExtraButtonListener implements View.OnClickListener {

    final AlertDialogFragment dialog;

    ExtraButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onExtraClicked(dialog);
    }

}
