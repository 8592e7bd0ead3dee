package com.elvevik.gou.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvevik.gou.WebViewActivity;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.model.ThemeData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The module's context, screen, network and intent helpers, and its server configuration:
 * each config key (appdata_config, forceupdate, taobao_reg, ...) is a file in {@link #getConfigDir()}.
 */
public class AppUtils {
	private static Context context;
	private static Handler mainHandler;
	private static String pushFlag = "i";

	public static void init(Application application) {
		context = application.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static Context getContext() {
		return context;
	}

	public static Context getAppContext() {
		return context;
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static File getConfigDir() {
		return new File(context.getFilesDir(), "config");
	}

	public static String readConfig(File dir, String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			try {
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
			} finally {
				in.close();
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static String readConfig(Context ctx, String key) {
		return readConfig(new File(ctx.getFilesDir(), "config"), key);
	}

	/** Stores one config value as the server sent it. */
	public static void saveConfig(String key, String value) {
		File dir = getConfigDir();
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	public static String getConfig(Context ctx, String key) {
		return readConfig(ctx, key);
	}

	public static String getConfigString(Context ctx, String key) {
		return readConfig(ctx, key);
	}

	public static String getConfigValue(Context ctx, String key) {
		return readConfig(ctx, key);
	}

	public static String getPreference(Context ctx, String key) {
		return readConfig(ctx, key);
	}

	private static JSONObject getConfigObject(String key) {
		try {
			return new JSONObject(readConfig(context, key));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Channel (ttid) the install came from. */
	public static String getChannelId(Context ctx) {
		String ttid = getConfigObject("appdata_config").optString("ttid");
		return TextUtils.isEmpty(ttid) ? "elvevik" : ttid;
	}

	public static UserProfile getCurrentUser() {
		return AccountManager.getUserProfile(context);
	}

	public static boolean isValidUser(UserProfile user) {
		return user != null && user.isLoggedIn;
	}

	public static String getMacAddress(Context ctx) {
		try {
			WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		url = url.trim();
		return url.startsWith("//") ? "http:" + url : url;
	}

	/** Query pairs of a url or of a bare "a=b&c=d" string. */
	public static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		int q = query.indexOf('?');
		if (q >= 0) {
			query = query.substring(q + 1);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	public static String buildBuyUrl(String id, String reqId) {
		String itemId = id.replace("taobao", "").replace("tmall", "");
		String url = "http://h5.m.taobao.com/awp/core/detail.htm?id=" + itemId;
		return TextUtils.isEmpty(reqId) ? url : url + "&reqId=" + reqId;
	}

	/** Parameters appended to the buy page url. */
	public static String getUrlParams(Context ctx) {
		return "ttid=" + getChannelId(ctx) + "&push=" + pushFlag;
	}

	public static void setPushFlag(String flag) {
		pushFlag = flag;
	}

	public static boolean canResolve(Context ctx, Intent intent) {
		return ctx.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

	public static boolean isIntentAvailable(Context ctx, Intent intent) {
		return canResolve(ctx, intent);
	}

	/** The Taobao messenger (Wangxin) chat screen. */
	public static Intent getChatIntent() {
		Intent intent = new Intent("com.taobao.wangxin.action.CHAT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static String getPluginApkUrl() {
		return getConfigObject("wangwang_plugin").optString("url");
	}

	public static boolean shouldUseIpHost(Context ctx) {
		return getConfigObject("ip_host").optBoolean("enable");
	}

	public static boolean shouldUseWebviewZoom() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean canPreloadImages() {
		return NetworkState.getMode() != 0 || isWifi();
	}

	public static boolean isPushEnabled() {
		return PrefUtil.getBoolean("push_enable", true);
	}

	public static void setPushEnabled(boolean enable) {
		PrefUtil.putBoolean("push_enable", enable);
	}

	public static void onUserPresent() {
		PrefUtil.putLong("last_user_present", System.currentTimeMillis());
	}

	/** Stores a push payload for the next start of the module. */
	public static void savePushPayload(Context ctx, String payload) {
		PrefUtil.putString("push_payload", payload);
	}

	public static boolean canShowOverlay(Context ctx) {
		return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(ctx);
	}

	public static ProviderInfo findProvider(Context ctx, String permission, String authority) {
		ProviderInfo info = ctx.getPackageManager().resolveContentProvider(authority, 0);
		return info != null && permission.equals(info.readPermission) ? info : null;
	}

	public static void openLegal(Context ctx) {
		String url = getConfigObject("legal").optString("url");
		Intent intent = new Intent(ctx, WebViewActivity.class);
		intent.putExtra("url", TextUtils.isEmpty(url) ? ServerConfig.serverUrl + "legal.html" : url);
		intent.putExtra("title", "用户协议");
		intent.putExtra("isGetRequesst", true);
		ctx.startActivity(intent);
	}

	public static void openTaobao(Context ctx) {
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.taobao.com"));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void runOnMainThread(Runnable r) {
		mainHandler.post(r);
	}

	public static void postDelayed(Runnable r, long delay) {
		mainHandler.postDelayed(r, delay);
	}

	/** Theme banner shown above the channel list (config "theme"), or null. */
	public static ThemeData getThemeData() {
		JSONObject json = getConfigObject("theme");
		if (TextUtils.isEmpty(json.optString("id"))) {
			return null;
		}
		ThemeData data = new ThemeData();
		data.id = json.optString("id");
		data.title = json.optString("title");
		data.imageUrl = json.optString("imageUrl");
		data.aspectRatio = (float) json.optDouble("aspectRatio", 0.5);
		return data;
	}

	/** Ids of the channels the server's config lists (config "channels"). */
	public static List<String> getSavedChannels() {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(readConfig(context, "channels"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optJSONObject(i).optString("id"));
			}
		} catch (Exception e) {
		}
		return list;
	}
}
