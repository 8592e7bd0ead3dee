/*
 * Runs one download on its own thread and holds the per-download state that DownloadHandler reads
 * and updates: target path, byte counts, start time and the notification's content intent. The
 * constructor runs on the calling thread, where it creates the handler and shows the 0%
 * notification. run prepares the target file and hands the transfer to NetClient, whose
 * DownloadCallback feeds progress back to the handler.
 */
package com.renvozo.util.net;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.renvozo.util.io.PrefsUtils;

import java.io.File;

class DownloadThread extends Thread {
    final DownloadService service;
    private String url;
    String savePath;
    String fileName;
    boolean autoOpen;
    int notificationId;
    long startTime;
    long completedBytes = 0;
    long totalBytes = 0;
    PendingIntent contentIntent;
    public Handler handler;

    public DownloadThread(DownloadService service, int notificationId, String url,
            String savePath, String fileName, boolean autoOpen) {
        super();
        // The no-argument Handler binds to the constructing thread's Looper, so this object must
        // be created on a thread that has a Looper, and messages are handled there rather than on
        // this thread.
        handler = new DownloadHandler(this);
        this.service = service;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.autoOpen = autoOpen;
        this.notificationId = notificationId;

        if (notificationId >= 0) {
            showStartNotification(notificationId);
        }
    }

    /**
     * Acts only when the service's guideRecommend flag is set, storing the full file path and
     * notification id in the default preferences; commit writes synchronously.
     */
    final void savePersistedState() {
        if (this.service.guideRecommend) {
            SharedPreferences prefs = PrefsUtils.getDefaultPrefs();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("startup_control_packagePath", this.savePath + this.fileName);
            edit.putInt("startup_control_notificationid", this.notificationId);
            edit.commit();
        }
    }

    private void showStartNotification(int notificationId) {
        // 当点击消息时就会向系统发送openintent意图
        Intent intent = new Intent();
        intent.putExtra(DownloadService.extraDownloading, true);

        contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(service, DownloadService.logTag);
        notification.setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("已启动下载")
                .setWhen(System.currentTimeMillis());
        // The first notification shows 0% progress and a speed of 0.
        updateNotification(notification, contentIntent, notificationId, 0, 0);
    }

    public void updateNotification(
            NotificationCompat.Builder notification, PendingIntent contentIntent,
            int notificationId, int progress, float speed) {
        // The notification gets the contentIntent field; the contentIntent argument is not read.
        notification.setContentTitle(fileName)
                .setContentText("进度:" + progress + "% 速度:" + speed + "KB/s")
                .setProgress(100, progress, false)
                .setContentIntent(this.contentIntent);
        service.notificationManager.notify(notificationId, notification.build());
    }

    @Override
    public void run() {
        super.run();
        File dataDir = new File(savePath);
        if (dataDir == null) {
            handler.sendEmptyMessage(2);
        } else {
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            // 下载的文件
            File file = new File(savePath + fileName);
            // 如果下载的文件已经存在则删除它
            if (file != null && file.exists()) {
                // Any existing file at the target path is removed first, so the download writes a
                // fresh file.
                file.delete();
            }

            handler.sendEmptyMessage(2);

            // startTime is the base for the speed DownloadHandler shows, measured from just before
            // the transfer begins.
            startTime = System.currentTimeMillis();
            // NetClient creates its shared HttpClient with this service's context if none exists
            // yet.
            NetClient.getInstance(this.service).downloadFile(this.url, savePath + fileName, new DownloadCallback(this));
        }
    }
}
