/*
 * Keeps a cross-process "MYXJ_PACKAGE_FINISH" flag in the "MulProcessSet" preferences in step with
 * the APK download whose events reach this listener. A start event clears the flag. A success
 * event sets it and then opens the file at the app's APK path. Cancel, failure and progress events
 * do nothing, so an interrupted download leaves the flag false. ThemeItemFragment reads the same
 * flag to decide whether to open the file or download it again.
 */
package com.renvozo.facefactory.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.library.net.DownloadInfo;
import com.renvozo.library.net.DownloadService.DownloadServiceListener;
import com.renvozo.util.app.AppUtils;
import com.renvozo.util.log.Logger;

public class ApkDownloadListener implements DownloadServiceListener
{

	@Override
    public void onDownloadCanceled(Context context, DownloadInfo info)
    {
    }

	@Override
    public void onDownloadFailed(Context context, DownloadInfo info)
    {
    }

	@Override
    public void onDownloadStart(Context context, DownloadInfo info)
    {
		Toast.makeText(context, "启动下载...", Toast.LENGTH_SHORT).show();
		
		Logger.debug(ThemeItemFragment.TAG, "DownloadProcesser onDownloadStart: path" 
				+ info.getDownloadPath()+ " URL "
				+ info.getDownloadUrl()+ " notificationId "
				+ info.getNotificationId() + " FILENAME:" 
				+ info.getFileName());
		
		// Multi-process mode makes readers in other processes of the app reload the file. Clearing
		// the flag here means isPackageFinished returns false while a new download runs, even if
		// an older file is still on disk.
		SharedPreferences sp = context.getSharedPreferences("MulProcessSet", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("MYXJ_PACKAGE_FINISH", false);
		// commit writes synchronously, so the flag is stored before this callback returns.
		editor.commit();
    }

	@Override
    public boolean onDownloadSucceed(Context context, DownloadInfo info)
    {
		Log.d(ThemeItemFragment.TAG, "DownloadProcesser onDownloadSucceed:");

		SharedPreferences sp = context.getSharedPreferences("MulProcessSet", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		// The flag is committed before the file is opened, so a fragment checking right after sees
		// the package as finished.
		editor.putBoolean("MYXJ_PACKAGE_FINISH", true);
		editor.commit();
		AppUtils.openFile(com.renvozo.facefactory.app.AppUtils.getApkPath());
		return true;
    }

	@Override
    public void onProcessUpdate(Context context, int progress)
    {
    }

}
