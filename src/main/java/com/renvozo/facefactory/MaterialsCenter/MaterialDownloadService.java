/*
 * Background service that downloads material packages and tracks their state. Start intents either
 * resume every pending theme (isCheckTasks, Wi-Fi only) or start or cancel one materialId. Each
 * accepted material gets a placeholder entry in downloadIds and a MaterialDownloadTask on the
 * thread pool. That task calls downloadMaterial, which fetches, unzips and records a status in
 * MaterialThemeDao. Status changes are announced by updateAll broadcasts on the MessageFilter
 * action. The service stops itself once no ids remain tracked after a command.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.ZipUtils;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.library.net.HttpFactory;
import com.renvozo.library.net.core.ResultMessage;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.DebugLog;
import com.renvozo.widget.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MaterialDownloadService extends Service {
  static final String logTag = MaterialDownloadService.class.getSimpleName();

  /**
   * Created during construction, so it posts refreshTask to the looper of the thread that built
   * the service.
   */
  Handler handler = new Handler();
  Runnable refreshTask = new ShowMessageRunnable(this);

  private ExecutorService downloadExecutor;
  // Material id -> download id of the running task (0 while not yet started).
  SparseIntArray downloadIds;

  /**
   * Broadcasts one material's state on the same action the materials screens listen for.
   */
  final void sendMaterialBroadcast(Material material) {
    Intent intent = new Intent("com.renvozo.facefactory.MaterialsCenter.MessageFilter");
    intent.putExtra("material", material);
    sendBroadcast(intent);
  }

  /**
   * Broadcast with updateAll=true; the receivers shown respond by refreshing their whole list.
   */
  final void sendUpdateAllBroadcast() {
    Intent intent = new Intent("com.renvozo.facefactory.MaterialsCenter.MessageFilter");
    intent.putExtra("updateAll", true);
    sendBroadcast(intent);
  }

  /**
   * Downloads one material synchronously on the calling thread. Returns false when nothing was
   * fetched: bad id, unknown or falsified material, flag sixteen already set, no file name, or no
   * directory. Returns true otherwise. After the fetch, the downloadIds entry picks the outcome. A
   * positive entry leads to result handling. A 0 entry is removed, and an absent entry is left
   * alone; both are only logged.
   */
  final boolean downloadMaterial(int materialId, DownloadCallback callback) {
    if (materialId <= 0) {
      return false;
    }

    Material material = MaterialThemeDao.getThemeById(materialId);
    if ((material == null) || (material.isFalsified()))
      return false;

    if (material.hasFlagSixteen()) {
      DebugLog.print(logTag, materialId + ":material is downloaded");
      return false;
    }

    // The file name comes from the thumbnail URL, which is also the URL downloaded.
    String fileName = MediaFileUtils.getFileNameFromUrl(material.getThumbnailUrl());
    DebugLog.print(logTag, materialId + ":fileName: " + fileName);

    if (TextUtils.isEmpty(fileName))
      return false;

    String filePath = AppConfig.materialDir;
    DebugLog.print(logTag, materialId + ":filePath: " + filePath);
    if (!MediaFileUtils.ensureDirectory(filePath))
      return false;

    File file = new File(filePath, fileName);

    // Blocks until the download ends. The callback receives the service, id, material and the
    // caller's callback.
    ResultMessage result = HttpFactory.getHttpGetUtil().syncDownloadFile(
        BaseApplication.getInstance(),
        material.getThumbnailUrl(),
        file.getAbsolutePath(),
        new MaterialDownloadCallback(this, materialId, material, callback));

    // Default -1 tells an absent entry apart from the 0 placeholder written when the task was
    // queued.
    int downloadId;
    synchronized (this.downloadIds) {
      downloadId = this.downloadIds.get(materialId, -1);
    }

    if (downloadId > 0) {
      synchronized (this.downloadIds) {
        this.downloadIds.delete(materialId);
      }
      // The material is read again after the long download; if it is gone, only a full refresh
      // broadcast is sent.
      material = MaterialThemeDao.getThemeById(materialId);
      if (material == null) {
        sendUpdateAllBroadcast();
        return true;
      }
      DebugLog.print(logTag, materialId + ":result.getResult():" + result.getResult());

      // Result 0: an existing file is unzipped and marked status 16, or deleted from the store if
      // unzip fails. A missing file is marked 64. Any other result marks -1.
      if (result.getResult() == 0) {
        if (file.exists()) {
          boolean unzipResult = ZipUtils.unzipIfMissing(true, file.getAbsolutePath());
          if (unzipResult) {
            MaterialThemeDao.updateStatus(material, 16);
          } else {
            MaterialThemeDao.deleteMaterial(material);
            // removeCallbacks before post keeps at most one refreshTask pending.
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
          }
        } else {
          MaterialThemeDao.updateStatus(material, 64);
          handler.removeCallbacks(refreshTask);
          handler.post(refreshTask);
        }

        // A download count is reported for positive material ids; the response is ignored.
        if (material.getMaterialId() > 0) {
          String url = "http://stats.example/statistics.php?id=" + material.getMaterialId()
              + "&os=android&count=1";
          HttpFactory.getHttpGetUtil().syncGetString(BaseApplication.getInstance(), url, null);
        }
      } else {
        MaterialThemeDao.updateStatus(material, -1);
      }

      // Sent for every result in this branch, so lists re-read statuses.
      sendUpdateAllBroadcast();
    } else {
      if (downloadId == 0) {
        synchronized (this.downloadIds) {
          this.downloadIds.delete(materialId);
        }
      }
      DebugLog.print(logTag, materialId + ": task is delete");
    }

    return true;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means the service can be started but not bound.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    DebugLog.print(logTag, " ----> onCreate() in thread id: " + Thread.currentThread().getId());
    // Created here, before any onStartCommand call, because every access below locks on this
    // object.
    this.downloadIds = new SparseIntArray();

    // Example: 4 processors give a pool of 5 download threads; extra tasks wait in the queue.
    this.downloadExecutor = Executors
        .newFixedThreadPool(Runtime.getRuntime().availableProcessors()
            + 1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    DebugLog.print(logTag, " ----> onDestroy()");
    // shutdown lets queued and running tasks finish but accepts no new ones.
    this.downloadExecutor.shutdown();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Runs on the main thread. A null intent skips straight to the stop check at the end.
    DebugLog.print(logTag, " ----> onStartCommand():" + intent);
    if (intent != null) {
      boolean isCheckTasks = intent.getBooleanExtra("isCheckTasks", false);
      int materialId = 0;
      Material material = null;

      if (isCheckTasks) {
        ArrayList<Material> materials = MaterialThemeDao.getPendingThemes();
        if ((materials != null) && (materials.size() > 0)) {
          // Pending downloads are only resumed over Wi-Fi.
          boolean enable = true;
          // A missing manager or missing Wi-Fi info counts as not connected.
          ConnectivityManager manager = (ConnectivityManager) getSystemService("connectivity");
          if (manager != null) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
              DebugLog.print("gwtest", "wifi.isConnected():" + wifi.isConnected());
              enable = wifi.isConnected();
            } else {
              enable = false;
            }
          } else {
            enable = false;
          }

          int startCount = 0;
          int failedCount = 0;
          for (Material theme : materials) {
            synchronized (this.downloadIds) {
              // Only themes without an entry are handled. With Wi-Fi, each gets placeholder 0 and
              // status 32 before its task is queued. Without Wi-Fi, each is marked -1 instead.
              if (this.downloadIds.get(theme.getMaterialId(), -1) < 0) {
                if (enable) {
                  DebugLog.print(logTag, theme + ":add to download thread");
                  this.downloadIds.append(theme.getMaterialId(), 0);
                  MaterialThemeDao.updateStatus(theme, 32);
                  startCount++;
                  this.downloadExecutor.execute(new MaterialDownloadTask(this, theme
                      .getMaterialId()));
                } else {
                  MaterialThemeDao.updateStatus(theme, -1);
                  failedCount++;
                }
              } else {
                DebugLog.print(logTag, theme.getMaterialId() + ":alway in download thread");
              }
            }
          }

          // Example: 2 started and 1 failed give one toast and one updateAll broadcast; 0 and 0
          // send nothing.
          if ((startCount > 0) || (failedCount > 0)) {
            if (startCount > 0) {
              ToastHelper.show(getResources().getString(R.string.daily_download_tip));
            }
            sendUpdateAllBroadcast();
          }

        }

      } else {
        boolean isCancel = intent.getBooleanExtra("isCancel", false);
        materialId = intent.getIntExtra("materialId", -1);

        if (materialId > 0) {
          material = MaterialThemeDao.getThemeById(materialId);
          if (material != null)
            if (isCancel) {
              DebugLog.print(logTag, materialId + ":need to cancel :");
              synchronized (this.downloadIds) {
                // get without a default returns 0 for an absent id, so absent and
                // queued-but-not-started ids both take the delete branch.
                int downloadId = this.downloadIds.get(materialId);
                DebugLog.print(logTag, materialId + ":downloadId :" + downloadId);
                // A running download is cancelled on its own thread using its download id; its
                // entry stays until downloadMaterial removes it.
                if (downloadId > 0)
                  new CancelDownloadIdThread(this, downloadId).start();
                else {
                  this.downloadIds.delete(materialId);
                }
              }
              // Status 64 is written whether or not a download was running.
              MaterialThemeDao.updateStatus(material, 64);
              sendUpdateAllBroadcast();
            } else {
              synchronized (this.downloadIds) {
                // The placeholder is written under the lock before queueing, so a second start
                // intent for the same id only logs.
                if (this.downloadIds.get(materialId, -1) < 0) {
                  DebugLog.print(logTag, materialId + ":add to download thread");
                  this.downloadIds.append(materialId, 0);
                  MaterialThemeDao.updateStatus(material, 32);
                  sendUpdateAllBroadcast();
                  this.downloadExecutor.execute(new MaterialDownloadTask(this, materialId));
                } else {
                  DebugLog.print(logTag, materialId + ":alway in download thread");
                }
              }
            }
        }
      }
    }
    // Example: a cancel of a not-yet-started id empties the map and stops the service; an entry
    // still present keeps it alive.
    synchronized (this.downloadIds) {
      if (this.downloadIds.size() <= 0) {
        DebugLog.print(logTag, "stop service");
        stopSelf();
      }
    }
    // START_NOT_STICKY: the system does not recreate the service after killing it unless new start
    // intents are pending.
    return START_NOT_STICKY;
  }
}
