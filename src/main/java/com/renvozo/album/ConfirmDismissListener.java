/*
 * Positive button of the grid's plain message dialogs, such as those for a broken or missing
 * image; it only dismisses the dialog.
 */
package com.renvozo.album;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final ImageGridFragment fragment;

    ConfirmDismissListener(ImageGridFragment imagegridfragment) {
        super();
        fragment = imagegridfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
