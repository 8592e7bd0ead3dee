/*
 * Runs when the cancelable progress dialog is cancelled, for example with the back key, and stops
 * the material download through cancelDownload.
 */
package com.renvozo.facefactory.ad;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final AdWebViewFragment adFragment;
    ProgressCancelListener(AdWebViewFragment adFragment) {
        this.adFragment = adFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
       adFragment.cancelDownload();
    }
}
