package com.elvevik.gou.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Tables of {@link KoudaiProvider}, with the columns their users read and write. */
public class KoudaiDatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String[] TABLES = {
		"baby (_id INTEGER PRIMARY KEY AUTOINCREMENT, baby_id TEXT UNIQUE, baby_url TEXT, title TEXT, babay_ispreference INTEGER DEFAULT 0, babay_isoffline INTEGER DEFAULT 0, baby_price TEXT, shop_name TEXT, sub_app_name TEXT, updatetime INTEGER)",
		"shop (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT UNIQUE, shop_url TEXT, shop_grade INTEGER DEFAULT 0, entrance_name TEXT, description TEXT, preference_num INTEGER DEFAULT 0, shopType INTEGER DEFAULT 0, platformlog TEXT, updatecount INTEGER DEFAULT 0, updatetime INTEGER)",
		"message (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, readed INTEGER DEFAULT 0, value TEXT)",
		"conver (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, imgurl TEXT, opentype INTEGER, editable INTEGER DEFAULT 1, entry_param TEXT)",
		"category (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, show_type INTEGER, parent_id TEXT)",
		"cart (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, value TEXT, type INTEGER)",
		"taobao_import (_id INTEGER PRIMARY KEY AUTOINCREMENT, taobao_id TEXT, name TEXT, type INTEGER, should_import INTEGER DEFAULT 0)",
		"cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_tag TEXT, data TEXT)",
		"preference (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT)" };

	public KoudaiDatabaseHelper(Context context) {
		super(context, KoudaiProvider.DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
