/*
 * Holds the app-wide paths under the external storage root, reads boolean flags and the app name
 * from resources, and caches the package version. Creating the singleton through ConfigHolder
 * makes the emoticon, sticker history and material directories. It also sets the static test-mode
 * flag when ConfigForTest.xml exists in the storage root. loadVersionInfo must run before
 * getVersionCode and getVersionName return real values.
 */
package com.renvozo.facefactory.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.MediaFileUtils;

import java.io.File;

public class AppConfig {

    /**
     * Static, but set only by the constructor, so isTestMode returns false until ConfigHolder's
     * instance has been created, for example by getInstance.
     */
    private static boolean testMode = false;
	private int versionCode = 0;
	private String versionName = null;

	/**
	 * Evaluated once when the class loads, and every path below is built from it. tempDir's
	 * trailing slash lets materialDir append a name directly.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory() + "/FaceFactory";

	//表情图片路径
	public static String hiddenEmoticonDir = rootDir + "/.动态表情";
	public static String emoticonDir = rootDir + "/动态表情";

	//贴纸历史保存路径
	public static String stickerHistoryDir = rootDir + "/.history/sticker";

	//临时文件保存路径
	public static String tempDir = rootDir + "/.temp/";

	//素材资源的路径
	public static String materialDir = tempDir+ "material";

	/**
	 * ConfigHolder's static field is initialized on first use, so the directories and the test
	 * flag are set up on the first call here, and class initialization creates only one instance.
	 */
	public static AppConfig getInstance() {
	    return ConfigHolder.instance;
	}

	/**
	 * The res argument is not read; the result depends only on whether the test config file was
	 * found.
	 */
	public static boolean isTestMode(Resources res) {
	    return testMode;
	}

	public static String getAppName(Resources res) {
	    return res.getString(R.string.app_name);
	}

	/**
	 * Returns false, after printing the stack trace, when the resource is not found;
	 * isConfigFlagTwo works the same way.
	 */
	public static boolean isConfigFlagOne(Resources res) {
	    boolean result = false;
	    try {
	        result = res.getBoolean(R.bool.config_flag_boolean_one);
	    } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
	    return result;
	}

	public static boolean isConfigFlagTwo(Resources res) {
        boolean result = false;
        try {
            result = res.getBoolean(R.bool.config_flag_boolean_two);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Package-private; getInstance returns the single instance created by ConfigHolder.
	 */
	AppConfig() {
	    initialize();
	}

	private void initialize() {
	    createDirectories();
	    loadTestConfigFile();
	}

	private void loadTestConfigFile() {
	    String testConfig = Environment.getExternalStorageDirectory() + "/ConfigForTest.xml";
	    File mainDir = new File(testConfig);
	    if (mainDir.exists()) {
	        testMode = true;
	    }
	}

	private void createDirectories() {
		MediaFileUtils.ensureDirectory(hiddenEmoticonDir);
		MediaFileUtils.ensureDirectory(stickerHistoryDir);
		MediaFileUtils.ensureDirectory(materialDir);
	}

	/**
	 * On NameNotFoundException the trace is printed and the fields keep 0 and null.
	 */
	public void loadVersionInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = new String(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }



    /**
     * QQ Connect app id of the QZone / QQ share screen (utils/share). A placeholder: the QQ SDK
     * is a stand-in here.
     */
    public static String getQzoneAppId() {
        return "0";
    }
}
