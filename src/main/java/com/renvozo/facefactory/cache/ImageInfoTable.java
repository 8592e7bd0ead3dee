/*
 * Caches a material string for each local image path in the ImageInfo table, through the
 * ComicDbHelper singleton. getMaterial first drops the row if no file exists at that path any
 * more, then looks the path up, so a stale path gives null. save checks for a row and either
 * updates its material or inserts a new row, keeping localPath as the unique key. createTable is
 * run by the helper's onCreate.
 */
package com.renvozo.facefactory.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class ImageInfoTable {
    /**
     * 根据本地图片绝对路径查询缓存的material
     * @param dataBaseHelper 数据库操作Helper
     * @param localPath 本地图片绝对路径
     * @return 缓存的material，没有记录时为null
     */
    private static String queryMaterial(final ComicDbHelper dataBaseHelper, final String localPath) {
        // sqlEscapeString quotes the path. String.valueOf turns a null path into the text "null"
        // instead of failing.
        final String sql = "select * from ImageInfo where localPath=" + DatabaseUtils.sqlEscapeString(String.valueOf(localPath));
        String material = null;
        final Cursor cursor = dataBaseHelper.query(sql);
        final int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            // Column 1 is material, following the column order localPath, material in createTable.
            material = cursor.getString(1);
        }
        cursor.close();
        return material;
    }

    /**
     * 删除失效的缓存，获取有效缓存的material
     * @param localPath 本地文件的绝对路径
     * @return 缓存的material，没有记录时为null
     */
    public static String getMaterial(final String localPath) {
        final ComicDbHelper dataBaseHelper = ComicDbHelper.getInstance();
        // Must run before the query so that a row for a deleted file is never returned.
        deleteIfMissing(dataBaseHelper, localPath);

        return queryMaterial(dataBaseHelper, localPath);
    }

    public static void createTable(SQLiteDatabase db) {
        final String sql = "CREATE TABLE IF NOT EXISTS ImageInfo(" +
                "localPath VARCHAR primary key, " +
                "material VARCHAR)";

        db.execSQL(sql);
    }

    /**
     * 保存缓存信息
     * @param localPath 本地文件的绝对路径
     * @param material 要保存的material
     */
    public static void save(String localPath, String material) {
        final ComicDbHelper dataBaseHelper = ComicDbHelper.getInstance();
        final Cursor cursor = dataBaseHelper.query("select * from ImageInfo where localPath="
                + DatabaseUtils.sqlEscapeString(String.valueOf(localPath)));
        // The existence check and the later update or insert are separate helper calls, not one
        // transaction.
        final boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            final ContentValues values = new ContentValues();
            values.put("material", material);

            final String whereClause = "localPath=?";
            final String[] whereArgs = {String.valueOf(localPath)};
            dataBaseHelper.update("ImageInfo", values, whereClause, whereArgs);
        } else {
            final ContentValues values = new ContentValues();
            values.put("localPath", localPath);
            values.put("material", material);
            dataBaseHelper.insert("ImageInfo", null, values);
        }
    }

    /**
     * 如果本地文件不存在，则删除对应的缓存数据
     * @param dataBaseHelper 数据Helper
     * @param localPath 本地文件的绝对路径
     */
    private static void deleteIfMissing(final ComicDbHelper dataBaseHelper,
                                        final String localPath) {
        // A null path throws NullPointerException here, before any query runs.
        final File localFile = new File(localPath);
        if (!localFile.exists()) {
            final String whereClause = "localPath=?";
            final String[] whereArgs = {String.valueOf(localPath)};
            dataBaseHelper.delete("ImageInfo", whereClause, whereArgs);
        }
    }
}
