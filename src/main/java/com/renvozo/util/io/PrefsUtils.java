/*
 * Reads and writes values in the app's private SharedPreferences files, by default the single file
 * named by defaultPrefsName. Each call looks up the preferences again through the BaseApplication
 * singleton's application context, so that singleton must exist before any method here runs.
 */
package com.renvozo.util.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.renvozo.util.app.BaseApplication;

public class PrefsUtils {
    private static String tag = PrefsUtils.class.getSimpleName();
    private static String defaultPrefsName = "default_sp_name";

    public static SharedPreferences getDefaultPrefs() {
        return getPrefs(defaultPrefsName);
    }

    public static SharedPreferences getPrefs(String prefsName) {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // On API 9 and later apply() writes to disk asynchronously, while commit() on older
        // versions blocks until the write is done; either way the getters see the new value at
        // once.
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultPrefs().edit().putInt(key, value).apply();
        } else {
            getDefaultPrefs().edit().putInt(key, value).commit();
        }
    }

    public static void putString(String key, String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultPrefs().edit().putString(key, value).apply();
        } else {
            getDefaultPrefs().edit().putString(key, value).commit();
        }
    }
    public static void putBoolean(String key, boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getDefaultPrefs().edit().putBoolean(key, value).apply();
        } else {
            getDefaultPrefs().edit().putBoolean(key, value).commit();
        }
    }



    /**
     * Getters return the given default when the key is missing, and SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public static int getInt(String key, int defaultValue) {
        return getDefaultPrefs().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getDefaultPrefs().getString(key, defaultValue);
    }
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getDefaultPrefs().getBoolean(key, defaultValue);
    }

    /** Reads from the preferences file named table instead of the default one. */
    public static String getTableString(String table, String key, String defaultValue) {
        return getPrefs(table).getString(key, defaultValue);
    }

}
