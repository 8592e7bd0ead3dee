/*
 * Runs one material download on behalf of the service, first checking the shared download-id map
 * under its lock and returning early if the material's entry is gone, then stopping the service
 * when no entries remain.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.os.Handler;

import com.renvozo.util.log.DebugLog;

class MaterialDownloadTask implements Runnable {
  final MaterialDownloadService service;

  Runnable postRunnable;
  long startTime;
  public Material material;
  Handler handler;
  int materialId;

  public MaterialDownloadTask(MaterialDownloadService service, int id) {
    this.service = service;
    this.postRunnable = new DownloadFinishRunnable(this);
    // The no-argument Handler binds to the looper of the thread that builds this task.
    this.handler = new Handler();

    this.materialId = id;
  }

  @Override
  public void run() {
    int downloadId = 0;

    synchronized (service.downloadIds) {
      // A missing entry yields -1.
      downloadId = service.downloadIds.get(materialId, -1);
    }

    if (downloadId < 0) {
      DebugLog.debug(MaterialDownloadService.logTag, materialId + ":task is alway remove,return");
      return;
    }

    service.downloadMaterial(materialId, new DownloadTaskCallback(this));
    DebugLog.debug(MaterialDownloadService.logTag, materialId + ": end Download");

    // Checked after the download so the last finished task stops the service.
    synchronized (service.downloadIds) {
      if (service.downloadIds.size() <= 0) {
        DebugLog.debug(MaterialDownloadService.logTag, "stop service");
        service.stopSelf();
      }
    }
  }
}
