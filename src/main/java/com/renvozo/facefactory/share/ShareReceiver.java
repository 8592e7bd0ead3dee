/*
 * Receives the share result broadcast registered by ShareDialogFragment. It reads errCode, treats
 * 0 as success, and gets -1 when the extra is missing.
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

class ShareReceiver extends BroadcastReceiver {
    final ShareDialogFragment dialog;

    ShareReceiver(ShareDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int wxErrCode = intent.getIntExtra("errCode", -1);
        Logger.warn("gwtest", "Chat Receiver running errCode:" + wxErrCode);
        if (wxErrCode == 0) {
            Toast.makeText(dialog.getActivity(), R.string.config_weixin_share_success_message,
                    Toast.LENGTH_SHORT).show();

            // The tip is scheduled only for dialogs not opened from an ad, after a share started
            // here, and while the isCallLittleSecret setting is on. That setting is then turned
            // off, so the tip is scheduled only once, and the dialog shows it on its next
            // onResume.
            boolean isFromHome = (!dialog.fromAdActivity);
            if (isFromHome && dialog.hasShared
                    && AppSettings.getInstance().isCallLittleSecret()) {
                MobclickAgent.onEvent(dialog.getActivity(), "tutorial_impr");

                AppSettings.getInstance().setCallLittleSecret(false);
                dialog.pendingLittleTip = true;
            }
        }
    }

}
