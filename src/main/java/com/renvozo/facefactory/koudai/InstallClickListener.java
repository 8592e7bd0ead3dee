/*
 * Dialog button handler that asks for the bundled app to be installed, then closes the web view
 * screen.
 */
package com.renvozo.facefactory.koudai;

import android.content.DialogInterface;
import android.content.Intent;

class InstallClickListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;

    InstallClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("com.elvevik.koudai.install");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver handles this action by copying the bundled package and opening the
        // installer.
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
