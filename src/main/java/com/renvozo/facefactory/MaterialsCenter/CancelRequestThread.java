/*
 * On its own thread, raises the static MaterialsManager.recommendLoading flag and then cancels the
 * pending materials detail request through NetClient.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.util.net.NetClient;

class CancelRequestThread extends Thread {
    final MaterialsCancelListener owner;

    CancelRequestThread(MaterialsCancelListener listener) {
        super();
        this.owner = listener;
    }

    @Override
    public void run() {
        super.run();
        // The flag is set before cancelling, so a MaterialLoadingTask whose request returns
        // afterwards sees it and drops its result.
        MaterialsManager.recommendLoading = true;
        NetClient product = NetClient.getInstance();
        product.cancelRequest("http://expression.sample.example/materials/show");
    }
}
