/*
 * Background thread named unzip that extracts the bundled materials from the app assets. It stores
 * 1 on success or -1 on failure under unzipmaterialresult.
 */
package com.renvozo.facefactory.app;

import android.app.Application;

import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;

class UnzipThread extends Thread {
    UnzipThread() {
        super("unzip");
    }

    @Override
    public void run() {
        Application app = FaceFactoryApplication.getInstance();
        // Without an Application instance nothing runs and the stored result stays unchanged, so
        // the next unzipMaterials call tries again.
        if (app != null) {
            MaterialManager mm = new MaterialManager();
            int result = mm.extractMaterials(app.getAssets()) ? 1 : -1;
            PrefsUtils.putInt("unzipmaterialresult", result);
            Logger.info("unzip", "createDefaultMaterial state=" + result);
        }
    }
}
