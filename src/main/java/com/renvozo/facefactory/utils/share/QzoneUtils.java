package com.renvozo.facefactory.utils.share;

import android.content.Context;

import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * QZone session check, the cached album list and the parsing of QQ Connect answers.
 */
public class QzoneUtils {
	public static boolean isSessionValid(Context context, Tencent tencent) {
		return tencent != null && tencent.isSessionValid();
	}

	public static String getAlbumListCache(Context context) {
		return context.getSharedPreferences("ShareData", Context.MODE_PRIVATE).getString("list_album", null);
	}

	public static void saveAlbumListCache(Context context, String response) {
		context.getSharedPreferences("ShareData", Context.MODE_PRIVATE).edit().putString("list_album", response).commit();
	}

	/**
	 * album id -> album name, from {"album":[{"albumid":..,"name":..}]}; empty on a bad answer.
	 */
	public static HashMap parseAlbums(String response) {
		HashMap<String, String> albums = new HashMap<String, String>();
		try {
			JSONArray array = new JSONObject(response).optJSONArray("album");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject album = array.getJSONObject(i);
				albums.put(album.optString("albumid"), album.optString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return albums;
	}

	public static String parseNickname(String response) {
		try {
			return new JSONObject(response).optString("nickname", null);
		} catch (JSONException e) {
			return null;
		}
	}
}
