/*
 * Click listener for the OK button; it calls onOkClicked on the dialog's listener and passes the
 * dialog.
 */
package com.renvozo.facefactory.app;

import android.view.View;

class OkButtonListener implements View.OnClickListener {

    final AlertDialogFragment dialog;

    OkButtonListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onOkClicked(dialog);
    }

}
