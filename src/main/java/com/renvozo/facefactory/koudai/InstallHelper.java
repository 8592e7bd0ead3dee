package com.renvozo.facefactory.koudai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renvozo.facefactory.R;

/**
 * The Koudai shopping app of the promotion: whether it is installed, and a desktop shortcut into it once it is.
 */
final class InstallHelper {
    static final String PACKAGE_NAME = "com.elvevik.koudai";

    static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The launch activity of the installed app, or null while it isn't installed. */
    static String getInstallPath(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        return launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName();
    }

    /** Puts a desktop shortcut named label that opens the activity at path of the installed app. */
    static void install(Context context, String path, String label) {
        if (path == null) {
            return;
        }
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).setClassName(PACKAGE_NAME, path);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra("duplicate", false);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(install);
    }
}
