/*
 * Application entry point that loads the package version into AppConfig, initializes density
 * values and sets logging to WARNING at startup. Calling AppConfig.getInstance here also creates
 * the app directories and checks for the test config file early.
 */
package com.renvozo.facefactory.app;

import com.elvevik.gou.application.ElveVikApplication;
import com.renvozo.facefactory.support.DensityUtil;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.LogLevel;
import com.renvozo.util.log.Logger;

public class FaceFactoryApplication extends BaseApplication {
    private static final String TAG = FaceFactoryApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        AppConfig.getInstance().loadVersionInfo(this);
        DensityUtil.initDensity(this);
        Logger.setLevel(LogLevel.WARNING);
        // The shopping module runs in this application.
        ElveVikApplication.setApplication(this);
    }

}
