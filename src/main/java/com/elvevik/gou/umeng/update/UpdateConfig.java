package com.elvevik.gou.umeng.update;

import android.content.Context;

/** Settings of the update checks, for the whole process; the ignored version is kept in preferences. */
public class UpdateConfig {
	private static String appkey;
	private static String channel;
	private static boolean updateOnlyWifi = true;
	private static boolean updateForce;
	private static boolean deltaUpdate = true;
	private static boolean updateAutoPopup = true;

	public static String getAppkey() {
		return appkey;
	}

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String value) {
		channel = value;
	}

	public static boolean isUpdateOnlyWifi() {
		return updateOnlyWifi;
	}

	public static void setUpdateOnlyWifi(boolean value) {
		updateOnlyWifi = value;
	}

	public static boolean isUpdateForce() {
		return updateForce;
	}

	public static void setUpdateForce(boolean value) {
		updateForce = value;
	}

	public static boolean isDeltaUpdate() {
		return deltaUpdate;
	}

	public static void setDeltaUpdate(boolean value) {
		deltaUpdate = value;
	}

	public static boolean isUpdateAutoPopup() {
		return updateAutoPopup;
	}

	public static void setUpdateAutoPopup(boolean value) {
		updateAutoPopup = value;
	}

	public static String getIgnoredMd5(Context context) {
		return context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).getString("ignore", null);
	}

	public static void saveIgnoredMd5(Context context, String md5) {
		context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit().putString("ignore", md5).commit();
	}
}
