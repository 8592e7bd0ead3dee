/*
 * Handles HttpUtil events for one material download run by MaterialDownloadService and keeps the
 * service's shared downloadIds map and the material in step. Progress is written into the material
 * and passed to the optional DownloadCallback. A cancel deletes the material, sends the service's
 * update-all broadcast and removes the map entry. An error schedules the service's refreshTask one
 * second later.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.library.net.HttpUtil;
import com.renvozo.util.log.DebugLog;

class MaterialDownloadCallback extends HttpUtil.HttpHandlerCallBack {
    final MaterialDownloadService service;
    final int materialId;
    final Material material;
    final DownloadCallback listener;

    MaterialDownloadCallback(MaterialDownloadService service, int materialId, Material material, DownloadCallback listener) {
        super();
        this.service = service;
        this.materialId = materialId;
        this.material = material;
        this.listener = listener;
    }

    @Override
    public void onConnected(int downloadId) {
        DebugLog.debug(MaterialDownloadService.logTag, this.materialId + ":onConnected:" + downloadId);
        super.onConnected(downloadId);
        // Locks the shared map while recording which download id belongs to this material. A cancel
        // that came before the connection removed the entry; it stays removed, so the result is skipped.
        synchronized (this.service.downloadIds) {
            if (this.service.downloadIds.indexOfKey(this.materialId) >= 0)
                this.service.downloadIds.put(this.materialId, downloadId);
        }
    }

    @Override
    public void onHTTPStatus(int downloadId, int httpStatus) {
        super.onHTTPStatus(downloadId, httpStatus);
        DebugLog.debug("gwtest", downloadId + " onHTTPStatus:" + httpStatus);
        switch (httpStatus) {
            // Status 416, Range Not Satisfiable, deletes the stored material through
            // MaterialThemeDao, and other statuses are ignored.
            case 416:
                MaterialThemeDao.deleteMaterial(this.material);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProcessCancel(int downloadId) {
        DebugLog.debug(MaterialDownloadService.logTag, this.materialId + ":onProcessCancel");
        super.onProcessCancel(downloadId);

        // The record is deleted before the broadcast, so receivers reloading the list no longer
        // see it.
        MaterialThemeDao.deleteMaterial(this.material);
        this.service.sendUpdateAllBroadcast();
        // Locked like onConnected, so the removal cannot interleave with an id being recorded for
        // this material.
        synchronized (this.service.downloadIds) {
            this.service.downloadIds.delete(this.materialId);
        }
    }

    @Override
    public void onProcessError(int downloadId, int errorCode, Exception e) {
        super.onProcessError(downloadId, errorCode, e);
        DebugLog.debug(MaterialDownloadService.logTag, this.materialId + ":errorCode:" + errorCode);
        // Removing before posting merges several errors into a single refresh one second after the
        // last one.
        this.service.handler.removeCallbacks(this.service.refreshTask);
        this.service.handler.postDelayed(this.service.refreshTask, 1000);
    }

    @Override
    public void onProcessUpdate(int downloadId, int progress) {
        super.onProcessUpdate(downloadId, progress);
        // The progress is stored in the material object given to the listener, so the listener
        // reads the latest value from it.
        this.material.setProgress(progress);
        if (this.listener != null) {
            this.listener.onDownloaded(this.material);
        }
    }
}
