/*
 * Click listener for the dialog's cancel button; it reports the click to the host through the
 * dialog's listener field and passes the dialog itself.
 */
package com.renvozo.facefactory.app;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {

    final AlertDialogFragment dialog;

    CancelButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onCancelClicked(dialog);
    }

}
