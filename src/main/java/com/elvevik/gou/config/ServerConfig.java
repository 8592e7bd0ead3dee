package com.elvevik.gou.config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.elvevik.gou.R;
import com.elvevik.gou.util.AppUtils;

/**
 * Servers of the module: the formal ones are string resources (StringIds.p data, StringIds.F update);
 * DebugActivity may store others under "data_server" / "update_server".
 */
public class ServerConfig {
	public static String dataServer;
	public static String updateServer;
	public static String serverUrl;
	public static final String BASE_URL;

	static {
		Context context = AppUtils.getContext();
		dataServer = PreferenceManager.getDefaultSharedPreferences(context).getString("data_server", context.getString(R.string.gou_p));
		updateServer = PreferenceManager.getDefaultSharedPreferences(context).getString("update_server", context.getString(R.string.gou_f));
		serverUrl = dataServer;
		BASE_URL = dataServer;
	}
}
