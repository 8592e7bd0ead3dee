package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.util.net.NetClient;

final class MaterialsFetchThread extends Thread {
    final boolean useTestServer;

    MaterialsFetchThread(boolean useTestServer) {
        super();
        this.useTestServer = useTestServer;
    }


    /**
     * Runs on its own thread so the request stays off the caller's thread. The flag picks the
     * test-server JSON or the production JSON.
     */
    @Override
    public void run() {
        super.run();
        String url;
        if (this.useTestServer) {
            url = "http://expression.test.sample.example/json/materials_android_test.json";
        } else {
            url = "http://expression.sample.example/json/materials_android.json";
        }
        NetClient.getInstance().requestUrl(url);
    }
}
