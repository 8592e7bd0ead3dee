/*
 * Handles taps on the download notifications built by DownloadHandler. A completed download
 * arrives with the saved file path in extraUrl, which is opened with FileUtils.openFile. A failed
 * one arrives with no path and extraDownloadFailed set, and starts targetActivity if one was
 * assigned. Both paths cancel the notification whose id came in extraNotificationId, when that id
 * is 0 or more.
 */
package com.renvozo.util.net;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvozo.util.file.FileUtils;

public class DownloadManagerActivity extends FragmentActivity {
    /**
     * Set by application code to choose where a failed-download tap leads; while it is null, such
     * a tap only clears the notification.
     */
    public static Class targetActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(DownloadService.extraUrl);
            DebugLog.logDebug(DownloadService.logTag, "url=" + url);
            // An empty or missing path without the failed flag does nothing.
            if (url == null || url.equals("")) {
                if (intent.getBooleanExtra(DownloadService.extraDownloadFailed, false)) {
                    int notificationId = intent.getIntExtra(DownloadService.extraNotificationId, -1);
                    DebugLog.logDebug(DownloadService.logTag, "notificationId=" + notificationId);
                    if (targetActivity != null) {
                        Intent newIntent = new Intent(this, targetActivity);
                        startActivity(newIntent);
                    }

                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationId > -1) {
                        notificationManager.cancel(notificationId);
                    }
                }

                return;
            }

            FileUtils.openFile(getApplicationContext(), url);

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationId = intent.getIntExtra(DownloadService.extraNotificationId, -1);
            DebugLog.logDebug(DownloadService.logTag, "notificationId=" + notificationId);
            if (notificationId > -1) {
                notificationManager.cancel(notificationId);
            }
        }
    }
}
