/*
 * Cancel work for CancelDialogListener: sets ShareUtil.cancelled, which ShareLinkTask checks once
 * its fetch returns, then asks NetClient to cancel the listener's URL.
 */
package com.renvozo.facefactory.dialog;

import com.renvozo.util.net.NetClient;

class CancelRequestThread extends Thread {
    final CancelDialogListener cancelListener;

    CancelRequestThread(CancelDialogListener cancelDialogListener) {
        cancelListener = cancelDialogListener;
    }

    @Override
    public void run() {
        super.run();
        ShareUtil.cancelled = true;
        NetClient.getInstance().cancelRequest(cancelListener.url);
    }
}
