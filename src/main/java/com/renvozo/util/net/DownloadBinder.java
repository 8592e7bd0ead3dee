package com.renvozo.util.net;

import android.os.Binder;

/**
 * Returned from DownloadService.onBind; binding itself starts the download.
 */
public class DownloadBinder extends Binder {
    final DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }
}
