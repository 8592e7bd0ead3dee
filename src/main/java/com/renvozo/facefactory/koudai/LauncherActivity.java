/*
 * Entry screen that routes on whether the shopping app is installed. If it is, the screen opens
 * the web view on a fixed mobile URL with a fixed title; if not, it broadcasts the install action.
 */
package com.renvozo.facefactory.koudai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class LauncherActivity extends Activity {

    /**
     * Only shows a warning and does not stop the flow, since the install path uses internal app
     * storage.
     */
    private void showStorageWarning() {
        if (!InstallBroadcast.isSdCardMounted()) {
            Toast.makeText(this, "存储卡不可用!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showStorageWarning();

        if (InstallHelper.isInstalled(LauncherActivity.this)) {
            Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
            intent.putExtra("url", "http://m.koudai.com/glmi/");
            intent.putExtra("title", "口袋购物");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.elvevik.koudai.install");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(intent);
        }

        // Finishing in both branches means this activity never shows a screen of its own.
        finish();
    }
}
