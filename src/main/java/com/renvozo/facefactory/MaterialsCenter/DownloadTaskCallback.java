/*
 * Coalesces download updates. Each result replaces task.material, and the single postRunnable is
 * rescheduled so it runs at most about every 500 ms; for example, 120 ms since startTime gives a
 * 380 ms delay.
 */
package com.renvozo.facefactory.MaterialsCenter;

class DownloadTaskCallback implements DownloadCallback {
  final MaterialDownloadTask task;

  DownloadTaskCallback(MaterialDownloadTask task) {
    this.task = task;
  }

  @Override
  public void onDownloaded(Material result) {
    task.material = result;

    long delay = 500 - (System.currentTimeMillis() - task.startTime);

    task.handler.removeCallbacks(task.postRunnable);
    if (delay <= 0) {
      task.handler.post(task.postRunnable);
    } else {
      task.handler.postDelayed(task.postRunnable, delay);
    }
  }
}
