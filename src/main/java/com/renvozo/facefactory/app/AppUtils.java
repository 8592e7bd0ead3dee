/*
 * Static helpers that launch the face-making screen, locate the downloaded apk under the app root,
 * broadcast a finish request and start material extraction. unzipMaterials and UnzipThread share
 * the unzipmaterialresult preference: the thread writes 1 or -1, and the check runs extraction
 * again unless it reads 1 and the sticker directory exists.
 */
package com.renvozo.facefactory.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.NotSupportCameraActivity;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.DeviceModelChecker;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.util.file.FileUtils;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;

import java.io.File;

public class AppUtils {

	/**
	 * On the model matched by isGtS5830iModel, NotSupportCameraActivity is started instead.
	 * Otherwise the first launch sets CAMERA_CORRECT and clears the first-run flag, and later
	 * launches set KEY_NEED_DISPLAY_ANIM. A non-empty transationId adds FLAG_ACTIVITY_NEW_TASK,
	 * which lets the start work from a context that is not an Activity.
	 */
	public static void launchMakeFace(Context context, int fromType, String transationId) {
		Intent intent = null;
		if (DeviceModelChecker.isGtS5830iModel()) {
            intent = new Intent(context, NotSupportCameraActivity.class);
        } else {
        	intent = new Intent(context, com.renvozo.facefactory.MakeFaceActivity.class);
        	if (AppSettings.getInstance().isFirstRunCamera()) {
    			AppSettings.getInstance().setFirstRunCamera(false);
    			intent.putExtra("CAMERA_CORRECT", true);
            } else {
            	PrefsUtils.putBoolean("KEY_NEED_DISPLAY_ANIM", true);
            }
        }
		if(!TextUtils.isEmpty(transationId)){
			intent.putExtra("ZHIFUBAO_TRANSATION", transationId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		intent.putExtra("EXTRA_FROM", fromType);
		context.startActivity(intent);
	}

	public static boolean isApkDownloaded() {
	    String apkPath = getApkPath();
	    File apkFile = new File(apkPath);
	    return apkFile.exists() && apkFile.isFile();
	}

	/**
	 * Creates the .download directory as a side effect, so even the isApkDownloaded check leaves
	 * it on disk; the result of mkdirs is not checked.
	 */
	public static String getApkPath() {
	    String downloadPath = AppConfig.rootDir + "/.download";
	    File downloadDir = new File(downloadPath);
	    if (!downloadDir.exists()) {
	        downloadDir.mkdirs();
	    }
	    return downloadPath + "/myxjlock.apk";
	}

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isKoudaiShown() {
		return PrefsUtils.getBoolean("key_show_koudai", false);
	}

	/**
	 * Receivers registered for this action close their screens; ShareHandler sends the same action
	 * string.
	 */
	public static void finishActivities() {
		FaceFactoryApplication.getInstance().sendBroadcast(
				new Intent("ACTION_FINISH_ACTIVTIY"));
	}

    public static void unzipMaterials() {
        // -2 is the default before any extraction has run, so on a fresh install the thread always
        // starts.
        int unzipMaterialResult = PrefsUtils.getInt("unzipmaterialresult", -2);
        Logger.info("AppProThing", "check zip state"
                +" unzipMaterialResult=" + unzipMaterialResult);
        if(unzipMaterialResult != 1 || MaterialManager.isStickerDirMissing()){
            Logger.info("unzip", "run unzipMaterialZip");
            new UnzipThread().start();
        }
    }

	/**
	 * Deletes the sticker history directory recursively, and only when the settings report the
	 * history as empty.
	 */
	public static void deleteApk(){
		if (AppSettings.getInstance().isStickerHistoryEmpty()) {
			File dir = new File(AppConfig.stickerHistoryDir);
			if (dir != null && dir.exists()) {
				FileUtils.deleteRecursively(dir);
			}
		}
	}



}
