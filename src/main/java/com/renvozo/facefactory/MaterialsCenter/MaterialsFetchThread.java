/*
 * Downloads the full materials JSON on its own thread, from the test host when useTestServer is
 * true and otherwise from the regular host. The response is stored through
 * MaterialThemeDao.saveThemesFromJson.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.net.NetClient;

final class MaterialsFetchThread extends Thread {
    final boolean useTestServer;

    MaterialsFetchThread(boolean useTestServer) {
        super();
        this.useTestServer = useTestServer;
    }


    @Override
    public void run() {
        super.run();
        String url;
        if (this.useTestServer) {
            url = "http://test.expression.example/json/materials_android_test.json";
        } else {
            url = "http://expression.example/json/materials_android.json";
        }
        MaterialThemeDao.saveThemesFromJson(NetClient.getInstance().get(url, null, null));
    }
}
