/*
 * Publishes a download's latest progress on the task's handler by storing it through
 * MaterialThemeDao and broadcasting the material through the task's service.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.log.DebugLog;

class DownloadFinishRunnable implements Runnable {
  final MaterialDownloadTask task;

  DownloadFinishRunnable(MaterialDownloadTask t) {
    task = t;
  }

  @Override
  public void run() {
    // Skips the update when the id is not positive or downloadIds no longer holds it (the lookup
    // yields -1), so a removed download writes no progress.
    synchronized (task.service.downloadIds) {
      if (task.materialId <= 0
          || task.service.downloadIds.get(task.materialId, -1) < 0) {
        return;
      }
    }
    if (task.material != null) {
      DebugLog.debug("gwtest", task.material.getMaterialId() + " Runnable "
          + task.material.getProgress());
      MaterialThemeDao.updateProgress(
          task.material.getMaterialId(), task.material.getProgress());
      task.service.sendMaterialBroadcast(task.material);
    }
    // Resets the clock that DownloadTaskCallback measures its 500 ms spacing from; an early return
    // leaves it unchanged.
    task.startTime = System.currentTimeMillis();
  }
}
