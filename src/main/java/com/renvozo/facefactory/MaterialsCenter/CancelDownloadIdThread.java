/*
 * Runs HttpUtil.cancelDownload for one fixed download id on its own thread, so the caller does not
 * wait for the cancel to finish.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.library.net.HttpUtil;

class CancelDownloadIdThread extends Thread {
    final MaterialDownloadService service;
    final int downloadId;

    CancelDownloadIdThread(MaterialDownloadService service, int downloadId) {
        super();
        this.service = service;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        HttpUtil.cancelDownload(this.downloadId);
    }
}
