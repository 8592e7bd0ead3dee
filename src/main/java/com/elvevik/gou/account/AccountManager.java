package com.elvevik.gou.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.elvevik.gou.AccountResult;
import com.elvevik.gou.AuthorityActivity;
import com.elvevik.gou.InputMobileNumberActivity;
import com.elvevik.gou.ShareActivity;
import com.elvevik.gou.ShareData;
import com.elvevik.gou.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's profile and bound accounts (shared preferences "account"), and the sign-in and share
 * pages: AuthorityActivity signs in with a platform, ShareActivity shares through it.
 */
public class AccountManager {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public static UserProfile getUserProfile(Context context) {
		UserProfile profile = new UserProfile();
		try {
			JSONObject json = new JSONObject(prefs(context).getString("profile", "{}"));
			profile.userId = json.optString("userId", null);
			profile.nickname = json.optString("nickname", null);
			profile.avatarUrl = json.optString("avatarUrl", null);
			profile.gender = json.optInt("gender");
			profile.hasPassword = json.optBoolean("hasPassword");
			profile.isLoggedIn = json.optBoolean("isLoggedIn");
			profile.phoneNumber = json.optString("phoneNumber", null);
			JSONArray accounts = json.optJSONArray("accounts");
			for (int i = 0; accounts != null && i < accounts.length(); i++) {
				AccountInfo info = new AccountInfo();
				info.platform = accounts.getJSONObject(i).optString("platform");
				info.name = accounts.getJSONObject(i).optString("name");
				info.token = accounts.getJSONObject(i).optString("token");
				profile.boundAccounts.add(info);
			}
		} catch (Exception e) {
		}
		return profile;
	}

	public static void saveUserProfile(Context context, UserProfile profile) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", profile.userId).put("nickname", profile.nickname).put("avatarUrl", profile.avatarUrl)
					.put("gender", profile.gender).put("hasPassword", profile.hasPassword)
					.put("isLoggedIn", profile.isLoggedIn).put("phoneNumber", profile.phoneNumber);
			JSONArray accounts = new JSONArray();
			for (AccountInfo info : profile.boundAccounts) {
				accounts.put(new JSONObject().put("platform", info.platform).put("name", info.name).put("token", info.token));
			}
			json.put("accounts", accounts);
			prefs(context).edit().putString("profile", json.toString()).commit();
		} catch (Exception e) {
		}
	}

	/** The account of a platform; not bound yet when its token is empty. */
	public static Account getAccount(Context context, String type) {
		for (AccountInfo info : getUserProfile(context).boundAccounts) {
			if (info.platform.equals(type)) {
				return new Account(info);
			}
		}
		AccountInfo info = new AccountInfo();
		info.platform = type;
		return new Account(info);
	}

	public static void saveAccount(Context context, Account account) {
		UserProfile profile = getUserProfile(context);
		for (int i = profile.boundAccounts.size() - 1; i >= 0; i--) {
			if (profile.boundAccounts.get(i).platform.equals(account.getPlatform())) {
				profile.boundAccounts.remove(i);
			}
		}
		profile.boundAccounts.add(account.getAccountInfo());
		profile.isLoggedIn = true;
		saveUserProfile(context, profile);
	}

	/** The token saved for a platform ("default" is the phone account), or null. */
	public static String getString(Context context, String type) {
		return getAccount(context, type).getToken();
	}

	public static boolean hasCachedLogin(Context context, String type) {
		return !TextUtils.isEmpty(getString(context, type));
	}

	public static String getUserId() {
		return getUserProfile(AppUtils.getContext()).userId;
	}

	public static void saveTaobaoNickname(String nickname) {
		prefs(AppUtils.getContext()).edit().putString("taobao_nickname", nickname).commit();
	}

	public static void onLoginSuccess(Context context) {
		UserProfile profile = getUserProfile(context);
		profile.isLoggedIn = true;
		saveUserProfile(context, profile);
	}

	/** Opens the sign-in page of a platform; it answers the messenger with what = messageType when bound (else 0), obj = platform. */
	public static void login(Context context, String type, final Messenger messenger, final int messageType) {
		Intent intent = new Intent(context, AuthorityActivity.class);
		intent.putExtra("loginType", type);
		intent.putExtra("handler", messenger == null ? null : new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				AccountResult result = (AccountResult) msg.obj;
				try {
					messenger.send(Message.obtain(null, result.code == 0 ? messageType : 0, result.platform));
				} catch (Exception e) {
				}
			}
		}));
		intent.putExtra("messageType", messageType);
		context.startActivity(intent);
	}

	public static void quickRegister(Context context) {
		Intent intent = new Intent(context, InputMobileNumberActivity.class);
		intent.putExtra("type", 1);
		context.startActivity(intent);
	}

	public static void share(Context context, ShareData data) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("loginType", data.platform);
		intent.putExtra("shareInfo", data);
		context.startActivity(intent);
	}

	/** Shares with the platform's account, signing in first when it is not bound. */
	public static void authorize(Context context, ShareData data) {
		if (hasCachedLogin(context, data.platform)) {
			share(context, data);
		} else {
			login(context, data.platform, null, 0);
		}
	}

	public static void authorizeWithCallback(Context context, ShareData data, Messenger messenger, int messageType) {
		Intent intent = new Intent(context, AuthorityActivity.class);
		intent.putExtra("loginType", data.platform);
		intent.putExtra("handler", messenger);
		intent.putExtra("messageType", messageType);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	/**
	 * Shares when the platform is bound; otherwise signs in and answers the messenger with
	 * arg1 = reqCode, arg2 = 0 on failure, obj = platform and data "avatar".
	 */
	public static void shareWithLogin(final Activity activity, final ShareData data, final Messenger messenger, final int reqCode) {
		if (hasCachedLogin(activity, data.platform)) {
			share(activity, data);
			return;
		}
		Handler relay = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				AccountResult result = (AccountResult) msg.obj;
				Message reply = Message.obtain();
				reply.arg1 = reqCode;
				reply.arg2 = result.code == 0 || result.code == 1 ? 1 : 0;
				reply.obj = result.platform;
				reply.getData().putString("avatar", getUserProfile(activity).avatarUrl);
				try {
					messenger.send(reply);
				} catch (Exception e) {
				}
			}
		};
		authorizeWithCallback(activity, data, new Messenger(relay), reqCode);
	}
}
