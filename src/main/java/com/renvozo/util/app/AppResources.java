/*
 * Reads resources and assets through the application instance held by BaseApplication, so these
 * calls only work after its onCreate has set that instance.
 */
package com.renvozo.util.app;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 该类主要对Android原来的资源获取接口进行了简单的封装 目的是对那些不方便Context对象传递的类中的获取资源的方法进行便捷的替换
 */
public class AppResources {

	public static Resources getResources() {
		return BaseApplication.getInstance().getResources();
	}

	public static String getString(int value) {
		return getResources().getString(value);
	}

	public static AssetManager getAssets() {
		return getResources().getAssets();
	}

}
