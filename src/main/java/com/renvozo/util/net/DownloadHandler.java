/*
 * Handles download events on the Looper of the thread that constructed the DownloadThread, showing
 * toasts and notifications and finishing the download. The what codes match DownloadService's
 * messageStarted (2), messageFailed (3), messagePathInvalid (4) and messageProgress (5):
 * DownloadThread.run sends 2, and DownloadCallback sends 3 and 5. Progress messages update the
 * byte counts shared on the DownloadThread. On completion the file is either opened, or announced
 * and recorded with savePersistedState.
 */
package com.renvozo.util.net;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.renvozo.util.file.FileUtils;

class DownloadHandler extends Handler {
    /**
     * Last percentage reported. Because it starts at 0, 0% is never reported here, and each later
     * report must exceed the previous one, so repeated or backward percentages are dropped.
     */
    protected int lastProgress;
    final DownloadThread downloadThread;

    DownloadHandler(DownloadThread downloadThread) {
        super();
        this.downloadThread = downloadThread;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 2:
                Toast.makeText(this.downloadThread.service.getApplicationContext(), "已启动下载:" + this.downloadThread.fileName, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this.downloadThread.service.getApplicationContext(), this.downloadThread.fileName + "下载失败!", Toast.LENGTH_SHORT).show();
                // A negative notification id means no notification was ever shown, so a failure
                // then produces only the toast.
                if (this.downloadThread.notificationId >= 0) {
                    Intent intent = new Intent(this.downloadThread.service.getApplicationContext(), DownloadManagerActivity.class);
                    intent.putExtra(DownloadService.extraDownloadFailed, true);
                    intent.putExtra(DownloadService.extraNotificationId, this.downloadThread.notificationId);
                    // Using the notification id as the request code with FLAG_UPDATE_CURRENT keeps
                    // each download's PendingIntent apart. Tapping opens DownloadManagerActivity
                    // with the failed flag, so it can route elsewhere and cancel this
                    // notification.
                    this.downloadThread.contentIntent = PendingIntent.getActivity(this.downloadThread.service.getApplicationContext(), this.downloadThread.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.downloadThread.service, DownloadService.logTag)
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setProgress(0, 0, false)
                            .setContentTitle(this.downloadThread.fileName)
                            .setContentText("下载失败")
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(this.downloadThread.contentIntent)
                            .setAutoCancel(true);
                    this.downloadThread.service.notificationManager.notify(this.downloadThread.notificationId, notificationBuilder.build());
                }
                break;
            case 4:
                Toast.makeText(this.downloadThread.service.getApplicationContext(), "保存路径不可用", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                DownloadProgress info = (DownloadProgress)msg.obj;
                if (info != null) {
                    // completedBytes comes from the report's end field and totalBytes from its
                    // start field. The percentage below divides them as floats and truncates: 512
                    // of 2048 gives 25. A zero total with bytes completed gives infinity, which
                    // casts to Integer.MAX_VALUE and takes the completion path.
                    this.downloadThread.completedBytes = info.end;
                    this.downloadThread.totalBytes = info.start;
                    // 百分比进度
                    int progress = (int)((float)this.downloadThread.completedBytes / this.downloadThread.totalBytes * 100);
                    // Only multiples of progressStep (1 by default, so every percent) that exceed
                    // lastProgress are reported, and completion is checked only for messages that
                    // pass this test.
                    if (progress % DownloadService.progressStep == 0 && progress > lastProgress) {
                        long usedTime = System.currentTimeMillis() - this.downloadThread.startTime;
                        // Bytes per millisecond is roughly KB per second. Multiplying by 100,
                        // truncating and dividing by 100 keeps two decimals: 100000 bytes in 3000
                        // ms gives 33.33.
                        float speed = (int)(((float)this.downloadThread.completedBytes / usedTime) * 100) / 100f;
                        DebugLog.logDebug(DownloadService.logTag, "handleMessage fileName=" + this.downloadThread.fileName + " notificationId=" + this.downloadThread.notificationId + " progress=" + progress + " usedTime=" + usedTime + " speed=" + speed + " compeleteSize=" + this.downloadThread.completedBytes + " contentSize=" + this.downloadThread.totalBytes);
                        // 通知 id 有效时更新进度通知
                        if (this.downloadThread.notificationId >= 0) {
                            // A new builder is made for each update; updateNotification fills in
                            // the title, text and progress bar and reposts under the same id,
                            // replacing the previous notification.
                            NotificationCompat.Builder notification = new NotificationCompat.Builder(this.downloadThread.service, DownloadService.logTag);
                            notification.setSmallIcon(android.R.drawable.stat_sys_download)
                                    .setTicker("已启动下载")
                                    .setWhen(System.currentTimeMillis());
                            this.downloadThread.updateNotification(notification, this.downloadThread.contentIntent, this.downloadThread.notificationId, progress, speed);
                        }

                        // 进度达到 100 或状态为成功时表示下载完毕
                        lastProgress = progress;
                        // A SUCCESS state also completes the download, even when the computed
                        // percentage is below 100.
                        if (progress >= 100 || info.state== DownloadState.SUCCESS) {
                            if (this.downloadThread.notificationId >= 0) {
                                Intent intent = new Intent(this.downloadThread.service.getApplicationContext(), DownloadManagerActivity.class);
                                intent.putExtra(DownloadService.extraUrl, this.downloadThread.savePath + this.downloadThread.fileName);
                                intent.putExtra(DownloadService.extraNotificationId, this.downloadThread.notificationId);
                                // The extraUrl extra carries the full saved path, which
                                // DownloadManagerActivity opens when the notification is tapped.
                                this.downloadThread.contentIntent = PendingIntent.getActivity(this.downloadThread.service.getApplicationContext(), this.downloadThread.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.downloadThread.service, DownloadService.logTag)
                                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setProgress(0, 0, false)
                                        .setContentTitle("下载完毕")
                                        .setContentText(this.downloadThread.savePath + this.downloadThread.fileName)
                                        .setPriority(Notification.PRIORITY_DEFAULT)
                                        .setContentIntent(this.downloadThread.contentIntent)
                                        .setAutoCancel(true);

                                // When auto-opening, the file is launched at once and the
                                // notification is cancelled instead of the done notification being
                                // posted; savePersistedState is not called on this path.
                                if (this.downloadThread.autoOpen) {
                                    // 打开文件
                                    FileUtils.openFile(this.downloadThread.service.getApplicationContext(), this.downloadThread.savePath + this.downloadThread.fileName);
                                    this.downloadThread.service.notificationManager.cancel(this.downloadThread.notificationId);
                                } else {
                                    DebugLog.logDebug(DownloadService.logTag, "下载完毕,保存路径：" + this.downloadThread.savePath + this.downloadThread.fileName);
                                    this.downloadThread.service.notificationManager.notify(this.downloadThread.notificationId, notificationBuilder.build());

                                    this.downloadThread.savePersistedState();
                                }
                            } else {
                                // Without a notification id the same choice is made, with no
                                // notification to post or cancel.
                                if (this.downloadThread.autoOpen) {
                                    // 打开文件
                                    FileUtils.openFile(this.downloadThread.service.getApplicationContext(), this.downloadThread.savePath + this.downloadThread.fileName);
                                } else {
                                    DebugLog.logDebug(DownloadService.logTag, "下载完毕,保存路径：" + this.downloadThread.savePath + this.downloadThread.fileName);
                                    this.downloadThread.savePersistedState();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
