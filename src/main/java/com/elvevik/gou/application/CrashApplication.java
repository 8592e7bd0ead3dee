package com.elvevik.gou.application;

import android.app.Application;

public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		new CrashHandler().init();
	}
}
