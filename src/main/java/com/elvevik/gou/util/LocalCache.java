package com.elvevik.gou.util;

import android.content.Context;

import org.json.JSONObject;

/** A config value as a JSON object (empty when missing). */
public class LocalCache {
	public static JSONObject getConfig(Context context, String key) {
		try {
			return new JSONObject(AppUtils.readConfig(context, key));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
