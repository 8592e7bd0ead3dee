/*
 * Starts file downloads from Intents, one DownloadThread per request, and owns the notification
 * manager that DownloadThread and DownloadHandler post through. startDownload packs the URL, save
 * directory, a fresh notification id and two flags into an Intent. onStartCommand or onBind
 * unpacks that Intent, picks a unique file name and starts the thread.
 */
package com.renvozo.util.net;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.webkit.URLUtil;

public class DownloadService extends Service {
    Handler handler;
    NotificationManagerCompat notificationManager;
    public static String extraUrl = "url";
    public static String extraNotificationId = "notificationId";
    public static String extraDownloading = "downloading";
    public static String extraDownloadFailed = "downloadFailed";
    public static String logTag = "downloadservice";
    /**
     * Incremented on each startDownload call, so ids start at 0 and each request in this process
     * gets a new one; 0 counts as valid because callers test for id >= 0.
     */
    private static int nextNotificationId = 0;
    public static int progressStep = 1;
    protected final int messageStarted = 2;
    protected final int messageFailed = 3;
    protected final int messagePathInvalid = 4;
    private final int messageProgress = 5;
    /**
     * Every started download overwrites this flag, and DownloadThread.savePersistedState reads the
     * current value when its download completes, so a later request's flag applies to earlier
     * downloads still running.
     */
    boolean guideRecommend = false;

    public DownloadService() {
        handler = new Handler();
    }

    public static void startDownload(Context context, String url, String path, boolean autoOpen, boolean isRecommend) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("notificationId", nextNotificationId++);
        intent.putExtra("savePath", path);
        intent.putExtra("autoOpenDownloadedFile", autoOpen);
        intent.putExtra("isGuideRecommend", isRecommend);
        context.startService(intent);
    }

    private void startDownloadFromIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String savePath = intent.getStringExtra("savePath");
        int notificationId = intent.getIntExtra("notificationId", -1);
        guideRecommend = intent.getBooleanExtra("isGuideRecommend", false);
        boolean autoOpen = intent.getBooleanExtra("autoOpenDownloadedFile", false);

        // The name is guessed from the URL alone, then made unique within savePath. savePath is
        // joined to the name by plain concatenation, so it must end with a separator.
        String filename = URLUtil.guessFileName(url, null, null);
        filename = FileUtils.getUniqueFileName(savePath, filename);
        DebugLog.logDebug(logTag, "notificationId=" + notificationId + " url=" + url + " savePath=" + savePath + " theName=" + filename);
        // A missing url or savePath skips the download without notice, after the name lookup above
        // has already run.
        if (url != null && savePath != null) {
            DownloadThread thread = new DownloadThread(this, notificationId, url, savePath, filename, autoOpen);
            thread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.logDebug(logTag, "onBind ");
        // Binding also starts a download from the bind Intent, so binding with a download Intent
        // has the same effect as startService.
        startDownloadFromIntent(intent);
        return new DownloadBinder(this);
    }

    @Override
    public void onCreate() {
        DebugLog.logDebug(logTag, "onCreate ");
        notificationManager = NotificationManagerCompat.from(this);
    }

    @Override
    public void onDestroy() {
        DebugLog.logDebug(logTag, "onDestroy ");
    }

    @TargetApi(5)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logDebug(logTag, "onStartCommand startId=" + startId);
        // A null Intent, as when the system restarts the service, starts nothing.
        if(intent==null){
            return super.onStartCommand(intent, flags, startId);
        }
        startDownloadFromIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
