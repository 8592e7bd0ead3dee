/*
 * Handles the cancel button on the download progress dialog. It stops the current material
 * download through cancelDownload, then dismisses the dialog, which cancelDownload leaves open.
 */
package com.renvozo.facefactory.ad;

import android.content.DialogInterface;

class ProgressButtonListener implements DialogInterface.OnClickListener {
    final AdWebViewFragment adFragment ;
    ProgressButtonListener(AdWebViewFragment adFragment) {
        this.adFragment = adFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adFragment.cancelDownload();
        adFragment.progressDialog.dismiss();
    }
}
