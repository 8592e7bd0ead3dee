/*
 * Static helpers that act on the running app and the device's launcher through the BaseApplication
 * instance or a passed Context. Shortcut creation sends a launcher broadcast, while the
 * missing-shortcut check finds the default home app, collects the content providers of every home
 * app, picks the one owned by the default launcher and queries its favorites table by title. Other
 * helpers read package info, track first run and version changes in SharedPreferences, and open a
 * file in an external viewer. Most public helpers catch their own failures and return a fallback
 * value or log instead of throwing.
 */
package com.renvozo.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.util.file.FileUtils;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {

	/**
	 * 获取应用程序的PackageInfo
	 */
	public static PackageInfo getAppPackageInfo() {
		// Ends up null only when the package manager cannot find the app's own package name.
		PackageInfo pi;
		try {
			pi = BaseApplication.getInstance().getPackageManager()
					.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
		}
		return pi;
	}

	private static List queryActivities(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		return pm.queryIntentActivities(intent, 1);
	}

	/**
	 * 创建桌面快捷方式
	 * 
	 * @param clazz
	 *            快捷方式的Class.
	 * @param extra
	 *            未使用.
	 * @param appNameResourceId
	 *            桌面快捷方式的Displayed Name
	 * @param iconResourceId
	 *            桌面快捷方式显示图标的res id.
	 */
	@SuppressWarnings({ "static-access" })
	public static void createDeskShortcut(Class clazz, String extra, int appNameResourceId, int iconResourceId) {
		Logger.info("AppUtils", " createDeskShortCut !!!");
		// 创建快捷方式跳转的Intent
		Intent shortcutIntent = new Intent(BaseApplication.getInstance(), clazz);// 选择快捷方式执行的Class
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 发送给Launcher的创建快捷方式的广播Intent
		Intent demoIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		demoIntent.putExtra("duplicate", false);// 不允许重复创建
		demoIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppResources.getString(appNameResourceId));// 指定快捷方式的名称
		demoIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(BaseApplication.getInstance(), iconResourceId));// 快捷方式的icon
		demoIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// Nothing comes back from the broadcast, so callers cannot tell from here whether a
		// shortcut was made; isShortcutMissing is the separate check.
		BaseApplication.getInstance().sendBroadcast(demoIntent);// 发送广播创建快捷方式
	}

	/**
	 * 检测桌面快捷方式添加状态
	 * 
	 * @param title
	 *            桌面快捷方式名称
	 * @return 未找到快捷方式时返回true
	 */
	public static boolean isShortcutMissing(Context context, String title) {
		// Becomes false only when the launcher's favorites table has a row whose title equals
		// title; no launcher provider, a null cursor or any exception leave it true.
		boolean isShortcutMissing = true;
		try {
			ProviderInfo info = findLauncherProvider(context);
			if (info != null && !TextUtils.isEmpty(info.authority)) {
				// The query targets a favorites table with a title column under the default
				// launcher's provider authority.
				Uri CONTENT_URI = Uri.parse("content://" + info.authority + "/favorites?notify=true");
				Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] { "title" }, "title=?",
						new String[] { title }, null);
				if (c != null) {
					if (c.moveToNext()) {
						if (c.getCount() > 0) {
							isShortcutMissing = false;
						}
					}
					c.close();
				}
			}
		} catch (Exception e) {
			isShortcutMissing = true;
			e.printStackTrace();
		}
		return isShortcutMissing;
	}

	/**
	 * 判断指定包名的软件是否安装在当前系统
	 * 
	 * @param packageName
	 *            指定包名
	 */
	public static boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @return 返回检测版本的状态信息{runs}
	 */
	public static int[] checkVersionState(Context context) {
		// runs[0] is 1 on first run, 2 when the stored version code differs from the current one,
		// with runs[1] holding the old code, and 0 otherwise or when anything throws. Example:
		// stored 5 and installed 6 gives {2, 5} and stores 6, so the next call gives {0, 0}.
		int[] runs = { 0, 0 };

		try {
			SharedPreferences pre = context.getSharedPreferences("software_information", Context.MODE_PRIVATE);
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// 将第一次运行程序的标签保存进SharedPreferences
			if (pre.getBoolean("isFirstRun", true)) {
				pre.edit().putBoolean("isFirstRun", false).commit();
				// Storing the version code on first run is what lets the else branch detect a
				// later upgrade.
				pre.edit().putInt("versioncode", info.versionCode).commit();
				runs[0] = 1;
			} else {
				// 取出上一次运行程序的版本并保存当前版本
				int versionCode = pre.getInt("versioncode", 0);
				if (versionCode != info.versionCode) {
					pre.edit().putInt("versioncode", info.versionCode).commit();
					runs[0] = 2;
					runs[1] = versionCode;
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		return runs;
	}

	private static ProviderInfo findLauncherProvider(Context context) {
		ProviderInfo ret = null;
		// Without a default launcher package there is nothing to match, so the provider scan is
		// skipped and null is returned.
		String packageName = getLauncherPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			List allLauncherProviders = getLauncherProviders(context);
			if (allLauncherProviders != null && allLauncherProviders.size() != 0) {
				for (int i = 0; i < allLauncherProviders.size(); i++) {
					// The first provider owned by the default launcher wins; other providers from
					// the same package are ignored.
					if (packageName.equals(((ProviderInfo) allLauncherProviders.get(i)).packageName)) {
						ret = (ProviderInfo) allLauncherProviders.get(i);
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 获取当前Launcher的包名
	 * 
	 * @return 返回当前Launcher的包名
	 */
	private static String getLauncherPackageName() {
		String packageName;

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = BaseApplication.getInstance().getPackageManager()
				.resolveActivity(intent, 0);
		// No match, no activity info, or a result from the "android" package are all treated as no
		// launcher package, which makes findLauncherProvider return null.
		if (resolveInfo == null || resolveInfo.activityInfo == null
				|| "android".equals(resolveInfo.activityInfo.packageName)) {
			packageName = null;
		} else {
			packageName = resolveInfo.activityInfo.packageName;
		}
		return packageName;
	}

	/**
	 * 启动第三方应用打开默认调用的对应文件
	 * @param openFilePath 指定打开文件的路径
	 */
	public static void openFile(String openFilePath) {
		try {
			String extension = FileUtils.getFileExtension(openFilePath);
			// Without an extension the type stays empty, and getMimeTypeFromExtension returns null
			// for an unknown extension, so the intent may carry a null type.
			String type = "";
			if (!TextUtils.isEmpty(extension)) {
				MimeTypeMap myMime = MimeTypeMap.getSingleton();
				type = myMime.getMimeTypeFromExtension(extension);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(openFilePath));
			intent.setDataAndType(uri, type);
			// Starting an activity from the application context rather than an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getInstance().startActivity(intent);
		} catch (Exception e) {
			// Failures such as no app handling the file type are logged, not thrown.
			Logger.printException(e);
		}
	}

	/**
	 * 获取所有Launcher应用的provider
	 */
	private static List getLauncherProviders(Context context) {
		List ret = null;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List allHomeApps = queryActivities(context, intent);
		// Returns null when no home activity resolves or the installed-package list is empty;
		// otherwise a list that may be empty.
		if (allHomeApps != null && allHomeApps.size() != 0) {
			Set allLauncherPkgs = new HashSet();

			int i;
			for (i = 0; i < allHomeApps.size(); ++i) {
				ActivityInfo activityInfo = ((ResolveInfo) allHomeApps.get(i)).activityInfo;
				if (activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName)) {
					// The set keeps each launcher package once even when it has several home
					// activities.
					allLauncherPkgs.add(activityInfo.packageName);
				}
			}
			List installedPackages = context.getPackageManager().getInstalledPackages(8);
			if (installedPackages != null && installedPackages.size() != 0) {
				ret = new ArrayList();
				for (i = 0; i < installedPackages.size(); ++i) {
					ProviderInfo[] providers = ((PackageInfo) installedPackages.get(i)).providers;
					if (providers != null && providers.length > 0) {
						ProviderInfo[] providerArray = providers;
						int length = providers.length;
						for (int j = 0; j < length; ++j) {
							ProviderInfo info = providerArray[j];
							// Providers of every home-app package are kept, not only the default
							// launcher's; findLauncherProvider narrows the list down.
							if (allLauncherPkgs.contains(info.packageName)) {
								ret.add(info);
							}
						}
					}
				}
			}
		}
		return ret;
	}
}
