/*
 * Records, for each local file path, the remote path it was uploaded to and the upload time, in
 * the UploadFile table. getRemotePath first purges rows older than 30 days, then looks up the
 * path, so an older upload gives null and counts as not uploaded. save refreshes remotePath and
 * uploadTime on an existing row or inserts a new one.
 */
package com.renvozo.facefactory.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class UploadFileTable {
	public static String queryRemotePath(final ComicDbHelper dataBaseHelper, final String localPath) {
		final String sql = "select * from UploadFile where localPath=" + DatabaseUtils.sqlEscapeString(String.valueOf(localPath));

		String remotePath = null;

		final Cursor cursor = dataBaseHelper.query(sql);
		final int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			// Column 1 is remotePath, following the column order in createTable.
			remotePath = cursor.getString(1);
		}
		cursor.close();

		return remotePath;
	}

	public static String getRemotePath(String localPath) {
		final ComicDbHelper dataBaseHelper = ComicDbHelper.getInstance();
		deleteExpired(dataBaseHelper);

		return queryRemotePath(dataBaseHelper, localPath);
	}

	public static void createTable(SQLiteDatabase db) {
		final String sql = "CREATE TABLE IF NOT EXISTS UploadFile(" +
			"localPath VARCHAR primary key, " +
			"remotePath VARCHAR, " +
			"uploadTime LONG)";

		db.execSQL(sql);
	}

	// 删除上传时间早于30天前的记录
	public static void deleteExpired(final ComicDbHelper dataBaseHelper) {
		final String whereClause = "uploadTime<?";
		// 30 * 24 * 3600 is 2,592,000 as an int, then * 1000L makes the long 2,592,000,000 ms.
		// That value is past the int range, so the L is needed.
		final String[] whereArgs = {String.valueOf(System.currentTimeMillis() - 30 * 24 * 3600 * 1000L)};
		dataBaseHelper.delete("UploadFile", whereClause, whereArgs);
	}

	public static void save(String localPath, String remotePath) {
		final ComicDbHelper dataBaseHelper = ComicDbHelper.getInstance();
		// Existence is judged by a non-null remotePath. Expired rows are not purged here, so an
		// old row is updated and its time refreshed.
		final String lastUploadPath = queryRemotePath(dataBaseHelper, localPath);
		if (lastUploadPath != null) {
			final ContentValues values = new ContentValues();
			values.put("remotePath", remotePath);
			values.put("uploadTime", System.currentTimeMillis());

			final String whereClause = "localPath=?";
			final String[] whereArgs = {String.valueOf(localPath)};
			dataBaseHelper.update("UploadFile", values, whereClause, whereArgs);
		} else {
			final ContentValues values = new ContentValues();
			values.put("localPath", localPath);
			values.put("remotePath", remotePath);
			values.put("uploadTime", System.currentTimeMillis());

			dataBaseHelper.insert("UploadFile", null, values);
		}
	}
}
