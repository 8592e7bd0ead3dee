/*
 * Caches screen density, width and height in static fields and persists them in SharedPreferences
 * as one "density-width-height" string. initScreenInfo measures an Activity's display once,
 * storing the shorter side as width and the longer as height. While a field is still 0, its getter
 * reloads all three from the saved string, so the getters need initScreenInfo to have saved a
 * value at least once on this install.
 */
package com.renvozo.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.renvozo.util.log.Logger;

public class DeviceUtils {

	/** 设备的密度 */
	private static float mDensityValue = 0.0f;
	/** 设备的宽度 */
	private static int mScreenWidth = 0;
	/** 设备的高度 */
	private static int mScreenHeight = 0;

	public static int getScreenWidth() {

		// 0 marks the field as not yet loaded; loadScreenInfo fills all three fields at once.
		if (mScreenWidth == 0) {
			loadScreenInfo();
		}
		return mScreenWidth;
	}

	/**
	 * 初始化设备的屏幕信息
	 */
	public static void initScreenInfo(Activity activity) {
		SharedPreferences deviceSharePref = null;
		String savedDeviceValue = getSavedDeviceValue();

		// Measures only when nothing has been saved yet, so later calls leave the static fields
		// untouched and the getters fill them from preferences.
		if (savedDeviceValue.length() == 0) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics disMetrics = new DisplayMetrics();
			display.getMetrics(disMetrics);
			mDensityValue = disMetrics.density;
			// Width is always the shorter side: a 1920x1080 landscape reading is stored as width
			// 1080, height 1920.
			if (disMetrics.widthPixels > disMetrics.heightPixels) {
				mScreenWidth = disMetrics.heightPixels;
				mScreenHeight = disMetrics.widthPixels;
			} else {
				mScreenWidth = disMetrics.widthPixels;
				mScreenHeight = disMetrics.heightPixels;
			}
			Logger.info("DeviceUtils", "mScreenWidth = " + mScreenWidth + " mScreenHeight = " + mScreenHeight
					+ " mDensityValue = " + mDensityValue);
			deviceSharePref = BaseApplication.getInstance().getSharedPreferences("device_value_key", Context.MODE_PRIVATE);
			// Example stored value: "3.0-1080-1920"; loadScreenInfo relies on this order.
			deviceSharePref.edit().putString("device_value", mDensityValue + "-" + mScreenWidth + "-" + mScreenHeight)
					.apply();
		}
	}

	public static int getScreenHeight() {

		if (mScreenHeight == 0) {
			loadScreenInfo();
		}
		return mScreenHeight;
	}

	public static float getDensity() {

		if (mDensityValue == 0.0) {
			loadScreenInfo();
		}
		return mDensityValue;
	}

	/** 获取设备型号 **/
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	private static String getSavedDeviceValue() {
		SharedPreferences deviceSharePref = BaseApplication.getInstance().getSharedPreferences("device_value_key",
				Context.MODE_PRIVATE);
		return deviceSharePref.getString("device_value", "");
	}

	private static void loadScreenInfo() {
		String savedDeviceValue = getSavedDeviceValue();
		// Indices 0, 1 and 2 follow the density, width, height order written by initScreenInfo.
		String savedValues[] = savedDeviceValue.split("-");
		mDensityValue = Float.parseFloat(savedValues[0]);
		mScreenWidth = Integer.parseInt(savedValues[1]);
		mScreenHeight = Integer.parseInt(savedValues[2]);
	}
}
