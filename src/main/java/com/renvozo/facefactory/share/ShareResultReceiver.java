/*
 * Listens for the share-result broadcast that UnlockDialog registers; an errCode of 0 logs an
 * analytics event and sets shareSucceeded, which UnlockDialog.onResume then acts on.
 */
package com.renvozo.facefactory.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

class ShareResultReceiver extends BroadcastReceiver {
    final UnlockDialog dialog;

    ShareResultReceiver(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1 and counts as no success.
        int wxCode = intent.getIntExtra("errCode", -1);
        Logger.info("gwtest", "Chat Receiver running errCode:" + wxCode);
        if (wxCode == 0) {
            MobclickAgent.onEvent(dialog.getActivity(), "unlock_ill_success", "微信朋友圈");
            dialog.shareSucceeded = true;
        }
    }
}
