/*
 * Dialog button listener that can first finish the activity and then opens a system settings
 * screen with request code 0. It shows APN settings for settingType -5 and otherwise a wireless or
 * general settings screen chosen by platform level.
 */
package com.renvozo.util.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

final class NetworkSettingsClickListener implements DialogInterface.OnClickListener {
        final boolean finishOnClick;
        final Activity activity;
        final int settingType;

        NetworkSettingsClickListener(boolean finishOnClick, Activity activity, int settingType) {
            this.finishOnClick = finishOnClick;
            this.activity = activity;
            this.settingType = settingType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (finishOnClick) {
                activity.finish();
            }

            // -5 opens the APN settings
            if (settingType == -5) {
                activity.startActivityForResult(new Intent(Settings.ACTION_APN_SETTINGS), 0);
            } else {
                // API level 10 and below open the wireless settings screen, while newer levels
                // open the top-level settings screen.
                if(Build.VERSION.SDK_INT <= 10){
                    activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                }else{
                    activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            }
        }
}
