/*
 * Cancels the popup's current download on a separate thread, then sets the popup's downloadId to
 * -1 so later code treats it as having no download.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.library.net.HttpUtil;

class CancelDownloadThread extends Thread {

    final MaterialDetailsPopup popup;

    CancelDownloadThread(MaterialDetailsPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public void run() {
        HttpUtil.cancelDownload(this.popup.downloadId);
        this.popup.downloadId = -1;
    }
}
