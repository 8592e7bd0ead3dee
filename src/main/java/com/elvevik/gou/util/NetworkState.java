package com.elvevik.gou.util;

/** Traffic mode chosen in the settings (0 normal, 1 saving: no pictures on mobile data). */
public class NetworkState {
	public static int getMode() {
		return PrefUtil.getInt("traffic_mode", 0);
	}

	public static void setMode(int mode) {
		PrefUtil.putInt("traffic_mode", mode);
	}
}
