/*
 * Negative button of the grid's aspect ratio confirmation; it only dismisses the dialog, so the
 * pending image stays unpicked.
 */
package com.renvozo.album;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener {

    final ImageGridFragment fragment;

    CancelDismissListener(ImageGridFragment imagegridfragment) {
        super();
        fragment = imagegridfragment;

    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
