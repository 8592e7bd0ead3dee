package com.elvevik.gou.util;

import android.content.Intent;
import android.net.Uri;

import com.elvevik.gou.image.ApkNameUtil;

import java.io.File;

/** Plugin APKs downloaded to &lt;sdcard&gt;/sampleshop/apk/&lt;name&gt;.apk, and their installation. */
public class ApkUtil {
	static File getApkFile(String url) {
		return new File(ErrorLogUploader.getStorageRoot() + File.separator + "sampleshop" + File.separator + "apk",
				ApkNameUtil.getFileName(url) + ".apk");
	}

	public static boolean isApkDownloaded(String url) {
		return getApkFile(url).exists();
	}

	public static boolean isInstalled(String url) {
		return isApkDownloaded(url);
	}

	public static void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppUtils.getContext().startActivity(intent);
	}
}
