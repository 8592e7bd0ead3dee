/*
 * Dialog button handler that closes the web view activity; it serves as the close button of the
 * outdated-shortcut dialog.
 */
package com.renvozo.facefactory.koudai;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;

    ExitClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
