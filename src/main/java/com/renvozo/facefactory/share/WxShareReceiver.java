/*
 * Handles the share-result broadcast for GifPreviewDialog. errCode 0 shows a success toast. If the
 * dialog's btn_share started the share and the app setting still asks for the tutorial, it records
 * an event, clears that setting and queues the tutorial for the dialog's next onResume.
 */
package com.renvozo.facefactory.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

class WxShareReceiver extends BroadcastReceiver {
    final GifPreviewDialog dialog;

    WxShareReceiver(GifPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1, so nothing happens.
        int wxCode = intent.getIntExtra("errCode", -1);
        Logger.info("gwtest", "Chat Receiver running errCode:" + wxCode);
        if (wxCode == 0) {
            android.widget.Toast.makeText(dialog.getActivity(), R.string.message_share_success, android.widget.Toast.LENGTH_SHORT).show();
            if (dialog.wxShareStarted) {
              if (AppSettings.getInstance().isCallLittleSecret()) {
                MobclickAgent.onEvent(dialog.getActivity(), "tutorial_impr");
                // Clearing it stops later successful shares from queueing the tutorial again until
                // the setting is turned back on.
                AppSettings.getInstance().setCallLittleSecret(false);
                dialog.pendingSecretDialog= true;
                }
            }
        }
    }
}
