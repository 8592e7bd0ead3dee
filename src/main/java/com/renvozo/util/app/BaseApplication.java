/*
 * Exposes the running Application statically; getInstance returns null until onCreate sets it.
 */
package com.renvozo.util.app;

import android.app.Application;

public class BaseApplication extends Application {

	private static BaseApplication instance = null;

	public static Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
