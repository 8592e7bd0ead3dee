package com.elvevik.gou.umeng.common.res;

import android.content.Context;

/** Texts of the update dialogs. */
public class UpdateStrings {
	public static String getUpdatingMessage(Context context) {
		return "正在更新中....";
	}

	public static String getUpdateTitle(Context context) {
		return "发现新版本";
	}

	public static String getUpdateNow(Context context) {
		return "立即更新";
	}

	public static String getInstallNow(Context context) {
		return "立即安装";
	}

	public static String getNotNow(Context context) {
		return "以后再说";
	}
}
