package com.renvozo.facefactory.utils.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The signed-in Weibo user as stored in the "ShareData" preferences (token, expiry, id, name).
 * Nothing in the app signs in, so the token is never valid.
 */
public class UserUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
	}

	public static Oauth2AccessToken getAccessToken(Context context) {
		return new Oauth2AccessToken(prefs(context).getString("sina_token", null),
				prefs(context).getLong("sina_expires", 0));
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("sina_user_name", null);
	}

	public static String getUserId(Context context) {
		return prefs(context).getString("sina_uid", null);
	}
}
