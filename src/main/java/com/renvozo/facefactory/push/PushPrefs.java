/*
 * Static helpers over the "push_data" shared preferences. They hold the fetched update JSON, the
 * time of the last fetch, the highest advertised version code and a list of shown push ids, plus a
 * cached lookup of the installed version code. needPush and saveUpdateTime together throttle
 * network checks. Each write commits synchronously.
 */
package com.renvozo.facefactory.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvozo.util.log.Logger;

public class PushPrefs {
	/**
	 * A value of 0 means not loaded yet; once set, it holds for the life of the process.
	 */
	public static int cachedVersionCode;

	public static int getVersionCode(Context context) {
		if (cachedVersionCode == 0) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = null;
			try {
				info = packageManager.getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.printException(e);
			}
			cachedVersionCode = info.versionCode;
		}

		return cachedVersionCode;
	}

	public static void recordPushedId(Context context, UpdateData pushData) {
		if (context == null || pushData == null)
			return;
		// Ids of 0 or less are not recorded, and parseUpdateData always sets id 0, so feed entries
		// never land here.
		if (pushData.id <= 0) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		String beforeStr = prefs.getString("pushed_dataid_key", "");
		// Ids are appended as bracketed tokens with no duplicate check. Recording 7 onto "[3]"
		// gives "[3][7]", and recording 7 again gives "[3][7][7]".
		beforeStr += "[" + pushData.id + "]";

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pushed_dataid_key", beforeStr);
		editor.commit();

		Logger.info("recordThisPush [" + pushData.id + "]");
	}


	public static void saveUpdateJson(Context context, String json) {
		if (json == null)
			return;
		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("push_json", json);
		editor.commit();
	}

	public static boolean saveMaxVersionCode(Context context, int maxVersionCode) {
		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("maxversioncode", maxVersionCode);
		return editor.commit();
	}

	public static boolean needPush(Context context, boolean isTest) {


		// Minimum gap of 10000 ms between fetches; test mode drops it to 1 ms.
		long time_distance = 10000L;

		
		if (isTest)
			time_distance = 1;

		long dis_time = System.currentTimeMillis() - getLastUpdateTime(context);
		Logger.info("needPush:mins=" + dis_time + " time_distance="
				+ time_distance);
		// With no saved time, the last time reads as 0, so the gap equals the whole clock value
		// and a fetch is due.
		return (dis_time >= time_distance);

	}

	public static int getMaxVersionCode(Context context) {
		int maxcode = 0;
		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		maxcode = prefs.getInt("maxversioncode", 0);
		return maxcode;
	}

	public static long getLastUpdateTime(Context context) {
		long time = 0;
		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		time = prefs.getLong("update_last_time_key", 0);
		return time;
	}

	public static void saveUpdateTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("update_last_time_key", System.currentTimeMillis());
		editor.commit();
	}

	public static String getUpdateJson(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("push_data", 0);
		String json = "";
		// Returns null, not the empty string, when no JSON has been saved.
		json = prefs.getString("push_json", null);
		return json;
	}

}
