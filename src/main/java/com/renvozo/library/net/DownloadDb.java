/*
 * Keeps a small SQLite table of download URLs with an int state. Each public method opens or
 * creates the database, runs its statement, and closes the connection in finally. The shared db
 * field is therefore only valid during a call and is not held between calls. URLs pass through
 * checkString first, so null and empty URLs map to the same row key.
 */
package com.renvozo.library.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DownloadDb {
	
	private static final String DOWNLOAD_TABLE = "download";
	private static final String HISTORY_DATABASE_NAME = "downloadDb";
	private static final int MODE_MULTI_PROCESS = 0x0004;
	
	/**
	 * Maps null or empty input to "". For example, both null and "" become "", while "a" is
	 * returned unchanged.
	 */
	static String checkString(String source)
	{
		if (TextUtils.isEmpty(source)) {
			return "";
		}

		return source;
	}
	public SQLiteDatabase db = null;
	
	/**
	 * Opens the database and creates the url/state table if it is absent. It reports failure as
	 * false, but every caller ignores the result.
	 */
	private boolean openOrCreateBookmarkDatabase(Context context)
	{
		boolean result = true;

		try {
			db = context.openOrCreateDatabase(HISTORY_DATABASE_NAME, MODE_MULTI_PROCESS, null);
			final String create_table = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_TABLE
				+ " (" + "url" + " VARCHAR" + ", " + "state" + "  int" + ");";

			db.execSQL(create_table);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public void clear(Context context)
	{
		try {
			// If opening fails, the exception from using db is caught below and only printed.
			openOrCreateBookmarkDatabase(context);
			db.execSQL(" Delete From " + DownloadDb.DOWNLOAD_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void deleteRecord(Context context, String url)
	{
		try {
			openOrCreateBookmarkDatabase(context);
			db.execSQL(" Delete From " + DownloadDb.DOWNLOAD_TABLE
				+ " Where " + "url" + "= ?", new Object[] { checkString(url) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void insertRecord(Context context, String url, int state)
	{
		try {
			openOrCreateBookmarkDatabase(context);
			// The delete before the insert means that, after a successful call, the URL has
			// exactly one row, carrying the latest state.
			db.execSQL(" Delete From " + DownloadDb.DOWNLOAD_TABLE
				+ " Where " + "url" + "= ?", new Object[] { checkString(url) });
			db.execSQL(" Insert Into " + DownloadDb.DOWNLOAD_TABLE
				+ " (" + "url"+ ", " + "state" + ")  "
				+ "Values(" + "?"
				+ ", " + state 
				+ ")", new Object[] { checkString(url) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns true only when at least one row matches the URL. A null cursor, zero rows, or any
	 * exception all give false.
	 */
	public boolean isDownload(Context context, String url)
	{
		boolean isDownload = false;
		Cursor c = null;
		try {
			openOrCreateBookmarkDatabase(context);
			final String mSelectSql = " Select * From " + DownloadDb.DOWNLOAD_TABLE
				+ " Where " + "url" + " = ?";
			c = db.rawQuery(mSelectSql, new String[] { checkString(url) });
			// The early returns still run the finally block, so the cursor and the database are
			// closed on these paths too.
			if (c == null)
				return false;
			if (c.getCount() <= 0)
				return false;
			else
				isDownload = true;
		} catch (Exception e) {
			e.printStackTrace();
			isDownload = false;
		} finally {
			if(c != null && !c.isClosed())
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			if(db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isDownload;
	}
}
