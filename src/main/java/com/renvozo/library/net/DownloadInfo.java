/*
 * Carries one download's URL, target path, file name, progress and notification id. toBundle and
 * fromBundle write and read the same key constants, so an instance can be sent through a Message
 * Bundle and rebuilt on the other side.
 */
package com.renvozo.library.net;

import android.os.Bundle;

public class DownloadInfo {
	/**
	 * These key constants are the names that toBundle writes and fromBundle reads, so a change
	 * here applies to both ends of the transfer.
	 */
	public static final String KEY_FILENAME_STRING = "filename";
	public static final String KEY_NOTIFICATION_ID_INT = "notificationId";
	public static final String KEY_PATH_STRING = "path";
	public static final String KEY_PROGRESS_INT = "progress";
	public static final String KEY_URL_STRING = "url";
	private String downloadUrl;
	private String downloadPath;
	private String fileName;
	private int progress;
	private int notificationId;
	
	public DownloadInfo() {};
	public DownloadInfo(String downloadUrl, String downloadPath, String fileName, int progress, int notificationId) {
		this.downloadUrl = downloadUrl;
		this.downloadPath = downloadPath;
		this.fileName = fileName;
		this.progress = progress;
		this.notificationId = notificationId;
	}
	
	/**
	 * Overwrites every field from the Bundle. Keys that are missing yield null for strings and 0
	 * for ints. For example, a Bundle holding only "url" leaves the path and file name null and
	 * the progress 0.
	 */
	public void fromBundle(Bundle bundle) {
		downloadUrl = bundle.getString(KEY_URL_STRING);
		downloadPath = bundle.getString(KEY_PATH_STRING);
		fileName = bundle.getString(KEY_FILENAME_STRING);
		progress = bundle.getInt(KEY_PROGRESS_INT);
		notificationId = bundle.getInt(KEY_NOTIFICATION_ID_INT);
	}
	public String getDownloadPath() {
		return downloadPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public int getProgress() {
		return progress;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	/**
	 * Always puts all five keys, null strings included, so fromBundle on the result restores every
	 * field.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL_STRING, downloadUrl);
		bundle.putString(KEY_PATH_STRING, downloadPath);
		bundle.putString(KEY_FILENAME_STRING, fileName);
		bundle.putInt(KEY_PROGRESS_INT, progress);
		bundle.putInt(KEY_NOTIFICATION_ID_INT, notificationId);
		return bundle;
	}
}
