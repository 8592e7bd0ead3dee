package com.elvevik.gou.util;

/** Traffic mode chosen in the settings (0, the default, saving: no pictures preloaded on mobile data; 1 normal). */
public class NetworkState {
	public static int getMode() {
		return PrefUtil.getInt("traffic_mode", 0);
	}

	public static void setMode(int mode) {
		PrefUtil.putInt("traffic_mode", mode);
	}
}
