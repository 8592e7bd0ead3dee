package com.elvevik.gou.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/** Downloads an APK through the system download manager into the path ApkUtil looks at. */
public class DownloadHelper {
	public static long download(Context context, String url, String title) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDestinationUri(Uri.fromFile(ApkUtil.getApkFile(url)));
		ApkUtil.getApkFile(url).getParentFile().mkdirs();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		return dm.enqueue(request);
	}
}
