/*
 * Keeps one SQLite database as a singleton for the whole process, and every read and write goes
 * through synchronized methods on that instance. The connection opens lazily on the first update,
 * delete, insert, query or transaction call. It stays cached in a field until close clears it, and
 * the next call after that reopens it. onCreate builds three tables on a fresh install, and
 * onUpgrade adds the theme table when moving from version 1 to 2.
 */
package com.renvozo.facefactory.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.Logger;

public class ComicDbHelper extends SQLiteOpenHelper {
	/**
	 * Cached connection, null until first use and null again after close.
	 */
	private SQLiteDatabase database;
	/**
	 * 数据库版本号
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "comic.db";

	private static final String TAG = ComicDbHelper.class.getSimpleName();

	private static ComicDbHelper instance = null;

	private ComicDbHelper() {
		// Built from the application instance, so the helper never holds an activity context.
		super(BaseApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 获取单例
	 * 
	 * @return ComicDbHelper
	 */
	public synchronized static ComicDbHelper getInstance() {
		if (instance == null) {
			instance = new ComicDbHelper();
		}
		return instance;
	}

	/**
	 * Closes the connection but keeps the singleton, so a later getInstance returns the same
	 * object and it reopens on demand.
	 */
	public synchronized static void releaseInstance() {
		if (instance != null) {
			instance.close();
		}
	}

	public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (database == null) {
			database = getWritableDatabase();
		}

		return database.update(table, values, whereClause, whereArgs);
	}

	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		if (database == null) {
			database = getWritableDatabase();
		}

		return database.delete(table, whereClause, whereArgs);
	}

	public synchronized long insert(String tableName, String nullColumnHack, ContentValues values) {
		if (database == null) {
			database = getWritableDatabase();
		}

		return database.insert(tableName, nullColumnHack, values);
	}

	/**
	 * Runs raw SQL with no bind arguments, so callers must escape values themselves, as the table
	 * classes do with sqlEscapeString. The caller must close the returned cursor.
	 */
	public synchronized Cursor query(String sql) {
		if (database == null) {
			database = getWritableDatabase();
		}

		return database.rawQuery(sql, null);
	}

	/**
	 * 在一个事务中依次执行多条SQL语句
	 */
	public synchronized boolean execTransaction(String... sqls) {
		if (database == null) {
			database = getReadableDatabase();
		}

		// The statements commit together or not at all. If execSQL throws, endTransaction runs
		// without setTransactionSuccessful, the work rolls back and the exception propagates, so
		// true is returned only after success.
		try {
			database.beginTransaction();
			for (String sql : sqls) {
				database.execSQL(sql);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return true;
	}

	@Override
	public synchronized void close() {
		Logger.log(TAG, "SQLiteDBHelper is close");
		// The null check makes a second close, or a close before any use, do nothing beyond
		// logging.
		if (database != null) {
			database.close();
			database = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.log(TAG, "SQL OnCreate");
		UploadFileTable.createTable(db);
		ImageInfoTable.createTable(db);
		MaterialThemeDao.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled, and it creates the theme table that version 1
		// lacked.
		if (oldVersion == 1 && newVersion == 2) {
			MaterialThemeDao.createTable(db);
		}
	}
}
