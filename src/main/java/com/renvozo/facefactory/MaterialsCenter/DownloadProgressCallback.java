/*
 * Forwards HttpUtil download events to DownloadTask. The connection gives the popup its download
 * id for later cancelling, and each progress value is republished through the task's
 * publishProgress.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.library.net.HttpUtil;

class DownloadProgressCallback extends HttpUtil.HttpHandlerCallBack {
    final DownloadTask task;

    DownloadProgressCallback(DownloadTask task) {

        super();
        this.task = task;
    }

    @Override
    public void onConnected(int downloadId) {
        super.onConnected(downloadId);
        task.popup.downloadId = downloadId;
    }

    @Override
    public void onProcessUpdate(int oid, int progress) {
        super.onProcessUpdate(oid, progress);
        task.publishProgress(Integer.valueOf(progress));
    }
}
