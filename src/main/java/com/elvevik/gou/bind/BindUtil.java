package com.elvevik.gou.bind;

import android.content.Context;
import android.content.Intent;

import com.elvevik.gou.MainActivity;

/** The bind copy's launcher shortcut. */
public class BindUtil {
	/** Removes the shortcut once the real app is installed. */
	public static void deleteBindShortCut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, MainActivity.class.getName());
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(intent);
	}
}
