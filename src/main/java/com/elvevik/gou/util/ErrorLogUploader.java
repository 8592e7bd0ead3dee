package com.elvevik.gou.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.elvevik.gou.config.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Files on the sd card: the crash log (written by CrashHandler) and saved pictures. */
public class ErrorLogUploader {
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static File getErrorLog() {
		return new File(getStorageRoot() + File.separator + "sampleshop", "error.log");
	}

	public static boolean saveFile(String dir, String name, byte[] data) {
		try {
			File folder = new File(dir);
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean writeFile(String dir, String name, byte[] data) {
		return saveFile(dir, name, data);
	}

	/** Posts the crash log to the data server in the background. */
	public static void upload(final Context context) {
		final File log = getErrorLog();
		if (!log.exists()) {
			Toast.makeText(context, "没有错误日志", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] data = new byte[(int) log.length()];
					FileInputStream in = new FileInputStream(log);
					try {
						int n = 0;
						int r;
						while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) {
							n += r;
						}
					} finally {
						in.close();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.dataServer + "uploadErrorLog.do").openConnection();
					try {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						OutputStream out = conn.getOutputStream();
						try {
							out.write(data);
						} finally {
							out.close();
						}
						if (conn.getResponseCode() == 200) {
							log.delete();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
