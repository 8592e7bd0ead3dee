/*
 * Shows the not_support_task toast using the download service's resources; as a Runnable it can be
 * posted to a handler.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.R;
import com.renvozo.widget.ToastHelper;

class ShowMessageRunnable implements Runnable {
    final MaterialDownloadService service;

    ShowMessageRunnable(MaterialDownloadService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        ToastHelper.show(service.getResources().getString(R.string.not_support_task));
    }
}
