package com.elvevik.gou.umeng.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elvevik.gou.umeng.common.net.StorageUtils;
import com.elvevik.gou.umeng.common.res.UpdateStrings;
import com.elvevik.gou.umeng.common.util.StringUtils;
import com.renvozo.util.stream.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update dialog and the APK download (one at a time) into StorageUtils' "/apk" folder as &lt;md5&gt;.apk;
 * a download whose md5 matches is installed. Delta patches cannot be applied here, so a patch
 * download fetches the full APK (origin) instead.
 */
class UpdateController {
	private volatile boolean downloading;
	private Context context;
	private String url;
	private String md5;
	private UmengDownloadListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	boolean isDownloading() {
		return downloading;
	}

	Dialog createUpdateDialog(Context context, String message, boolean downloaded, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(UpdateStrings.getUpdateTitle(context));
		builder.setMessage(message);
		builder.setPositiveButton(downloaded ? UpdateStrings.getInstallNow(context) : UpdateStrings.getUpdateNow(context), listener);
		if (!UpdateConfig.isUpdateForce()) {
			builder.setNegativeButton(UpdateStrings.getNotNow(context), listener);
			builder.setNeutralButton("忽略该版", listener);
		}
		builder.setCancelable(!UpdateConfig.isUpdateForce());
		return builder.create();
	}

	void prepare(Context context, String url, String md5, String patchUrl, String patchMd5, UmengDownloadListener listener) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.md5 = md5;
		this.listener = listener;
	}

	void startPatchDownload() {
		startFullDownload();
	}

	void startFullDownload() {
		if (downloading) {
			return;
		}
		downloading = true;
		if (listener != null) {
			listener.OnDownloadStart();
		}
		new Thread() {
			@Override
			public void run() {
				File file = null;
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					file = new File(StorageUtils.getDirectory("/apk", context, new boolean[1]), md5 + ".apk");
					conn = (HttpURLConnection) new URL(url).openConnection();
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						if (listener != null && total > 0) {
							listener.OnDownloadUpdate((int) ((long) done * 100 / total));
						}
					}
					out.close();
				} catch (Exception e) {
					file = null;
				} finally {
					StreamUtils.closeQuietly(out);
					StreamUtils.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
				final File apk = file != null && md5.equalsIgnoreCase(StringUtils.getFileMd5(file)) ? file : null;
				downloading = false;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.OnDownloadEnd(apk != null ? 1 : 0, apk != null ? apk.getPath() : null);
						}
						if (apk != null) {
							install(context, apk);
						}
					}
				});
			}
		}.start();
	}

	static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
