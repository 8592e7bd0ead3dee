/*
 * Stores, reads and updates material themes in the MATERIALSTHEME SQLite table through
 * ComicDbHelper, and keeps a recommend id and a last-update timestamp in shared preferences.
 * Server JSON enters through saveThemesFromJson or parseThemeJson, and a backup file enters
 * through restoreFromBackup. Each of these builds Material objects, then calls queryStatus to
 * choose between an update and an insert SQL string, merging the stored 8/16/32 status bits into
 * the new flags. queryThemes rebuilds Material objects from rows and, when asked, checks that the
 * package file of a row marked downloaded still exists under AppConfig.materialDir, clearing its
 * download bits when it is gone. Status changes go through updateStatus into saveTheme, which
 * writes through ContentValues.
 */
package com.renvozo.facefactory.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.core.NativeBridge;
import com.renvozo.facefactory.MaterialsCenter.Material;
import com.renvozo.facefactory.MaterialsCenter.MaterialList;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.CameraFileNames;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.ZipUtils;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence of material themes in the MATERIALSTHEME table.
 * Status bits: 16 = downloaded, 32 = downloading.
 */
public class MaterialThemeDao {

    /**
     * Stores the recommend id so that queryRecommendTheme stops returning that theme. Ids of zero
     * or below are ignored, so the stored value is never reset to 0 here. commit() writes
     * synchronously, so the next isNewRecommendId call already sees the new value.
     */
    public static void saveRecommendId(int recommendId) {
        if (recommendId <= 0) return;
        final Context context = BaseApplication.getInstance();
        // The preferences name and mode are shared with isNewRecommendId, isUpdateDue,
        // isUpdateDueLongInterval and saveUpdateTime. Changing them here alone would split the
        // stored values.
        SharedPreferences sp = context.getSharedPreferences("com_tencent_sdk_android", 32768);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("MATERIALS_RECOMMEND_ID", recommendId);
        editor.commit();
    }

    /**
     * Returns true only for a positive id that differs from the stored one. With nothing stored,
     * the default 0 is compared, so any positive id counts as new. Example: with 5 stored, a row
     * RECOMMEND of 7 gives true and a row RECOMMEND of 5 gives false.
     */
    private static boolean isNewRecommendId(int recommendId) {
        final Context context = BaseApplication.getInstance();
        int tempId = context.getSharedPreferences("com_tencent_sdk_android", 32768).getInt("MATERIALS_RECOMMEND_ID", 0);
        return (recommendId > 0 && (tempId != recommendId));
    }


    /**
     * Reads only the first online row with a positive RECOMMEND, in whatever order SQLite returns
     * the rows. Returns null when no such row exists, when its id equals the saved recommend id,
     * or when isFalsified() reports true for the built object.
     */
    public static Material queryRecommendTheme() {
        Material info = null;
        String sql = "select * from MATERIALSTHEME where IS_ONLINE>0 and RECOMMEND>0 ";
        Cursor cursor = ComicDbHelper.getInstance().query(sql);
        try {
            // The count is checked before reading so an empty cursor is never read. The finally
            // block closes the cursor on the early null return as well.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int recommendId = cursor.getInt(cursor.getColumnIndex("RECOMMEND"));
                if (isNewRecommendId(recommendId)) {
                    info = new Material();
                    // The column-to-field mapping must match buildContentValues and the SQL
                    // builders. GIF_THUMB holds the cover URL, STORE_POSTER the file MD5,
                    // STORE_THUMB the download URL, and URL the JSON material_package value read
                    // back by getThumbnailUrl.
                    info.setMaterialId(cursor.getInt(cursor.getColumnIndex("ID")));
                    info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    info.setCoverUrl(cursor.getString(cursor.getColumnIndex("GIF_THUMB")));
                    info.setFileMd5(cursor.getString(cursor.getColumnIndex("STORE_POSTER")));
                    info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("STORE_THUMB")));
                    info.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("URL")));
                    info.setPrice(cursor.getString(cursor.getColumnIndex("PRICE")));
                    info.setVersion(cursor.getInt(cursor.getColumnIndex("VERSION")));
                    info.setFlags(cursor.getInt(cursor.getColumnIndex("SATAUS")));
                    info.setProgress(cursor.getInt(cursor.getColumnIndex("PROGRESS")));
                    info.setSignature(cursor.getString(cursor.getColumnIndex("MD5")));
                    if (info.isFalsified()) {
                        return null;
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return info;
    }

    /**
     * Status 3 selects online rows with bit 32 set, plus any row with a positive PROGRESS. Passing
     * false skips the downloaded-file check, so stored flags are returned unchanged. Returns null
     * when no row matches.
     */
    public static ArrayList getPendingThemes() {
        return queryThemes(3, false);
    }

    public static LinkedList getMaterialList(int status) {
        LinkedList list = null;
        ArrayList infos = queryThemes(status, true);
        if (infos != null) {
            if (status != 2) {
                list = toMaterialItems(infos);
            } else {
                list = toDownloadItems(infos);
            }
        }
        return list;
    }

    /**
     * Builds the grid rows. A free header (viewType 3) is kept at the front, with free rows
     * (viewType 0) inserted just after it; a paid header (viewType 4) and paid rows (viewType 1)
     * are appended at the end. Themes are packed into a MaterialList until isFull() reports true.
     */
    private static LinkedList toMaterialItems(ArrayList list) {
        LinkedList mItems = new LinkedList();
        if (list == null || list.size() <= 0) return mItems;
        // payedAndExpiredItemIndex counts the paid rows started and is only tested for zero, so
        // the paid header is emitted once. expiredItemIndex counts the free rows started and also
        // serves as the insert position, because the free header sits at index 0.
        int payedAndExpiredItemIndex = 0;
        int expiredItemIndex = 0;

        MaterialList payedAndExpiredItem = null;
        MaterialList freeItem = null;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Material info = (Material) iterator.next();

            // A theme goes to the paid section when its real price is positive or hasFlagFour() is
            // true. It goes to the free section only at a price of exactly 0 with that flag clear.
            // A negative price with the flag clear lands in neither section and is only logged.
            double price = info.getRealPrice();
            boolean expired = info.hasFlagFour();
            if (price > 0 || expired) {
                if (payedAndExpiredItemIndex == 0) {
                    // header row of the paid section
                    MaterialList temp2 = new MaterialList();
                    temp2.viewType = 4;
                    mItems.addLast(temp2);
                }
                if (payedAndExpiredItem == null) {
                    payedAndExpiredItem = new MaterialList();
                    payedAndExpiredItem.viewType = 1;
                    payedAndExpiredItemIndex++;
                }
                payedAndExpiredItem.add(info);
                if (payedAndExpiredItem.isFull()) {
                    mItems.addLast(payedAndExpiredItem);
                    payedAndExpiredItem = null;
                }

            } else if (price == 0) {
                if (expiredItemIndex == 0) {
                    // header row of the free section
                    MaterialList temp1 = new MaterialList();
                    temp1.viewType = 3;
                    // addFirst keeps the free section ahead of any paid rows already appended, so
                    // the order of the input does not decide which section comes first.
                    mItems.addFirst(temp1);
                }
                if (freeItem == null) {
                    freeItem = new MaterialList();
                    freeItem.viewType = 0;
                    expiredItemIndex++;
                }
                freeItem.add(info);
                if (freeItem.isFull()) {
                    // Inserting at expiredItemIndex places each full free row after the header and
                    // the earlier free rows. Example: the header is at 0; the first row, counted
                    // as 1, goes to index 1, and the second goes to index 2, still ahead of the
                    // paid header.
                    mItems.add(expiredItemIndex, freeItem);
                    freeItem = null;
                }
            } else {
                DebugLog.debug("gwtest", "error price");
            }
        }
        // Partly filled rows are flushed after the loop. The last free row goes right after the
        // other free rows, and the last paid row goes to the end.
        if (freeItem != null) {
            mItems.add(expiredItemIndex, freeItem);
        }
        if (payedAndExpiredItem != null) {
            mItems.addLast(payedAndExpiredItem);
        }
        return mItems;
    }

    /**
     * Wraps each theme in its own MaterialList of capacity one with viewType 2, keeping the input
     * order, which for status 2 is newest DOWNLOAD_TIME first.
     */
    private static LinkedList toDownloadItems(ArrayList list) {
        LinkedList mItems = new LinkedList();
        if (list == null || list.size() <= 0) return mItems;
        for (int index = 0; index < list.size(); index++) {
            MaterialList item = new MaterialList(1);
            item.viewType = 2;
            item.add((Material) list.get(index));
            mItems.add(item);
        }
        return mItems;
    }

    /**
     * Returns the unpacked sticker folder paths of the downloaded themes. Returns null when
     * nothing is downloaded or when either directory cannot be created. Each folder is stickerDir
     * plus the md5 of the package file's absolute path, the same name that deleteMaterial removes.
     */
    public static ArrayList getDownloadMaterials(boolean needUnZip) {
        long nowTime = System.currentTimeMillis();
        // With the file check on, rows whose package file has vanished are reset and dropped, so
        // each listed theme had its file present at query time.
        ArrayList list = queryThemes(2, true);
        ArrayList<String> paths = null;
        if (list != null) {
            String sdCardPath = AppConfig.materialDir;
            String folderPath = MaterialManager.stickerDir;
            if (!MediaFileUtils.ensureDirectory(sdCardPath)) {
                return null;
            } else {
                if (!MediaFileUtils.ensureDirectory(folderPath)) {
                    return null;
                } else {
                    Iterator iterator = list.iterator();

                    while (iterator.hasNext()) {
                        Material info = (Material) iterator.next();
                        String url = info.getThumbnailUrl();
                        String fileName = MediaFileUtils.getFileNameFromUrl(url);

                        File file = new File(sdCardPath, fileName);
                        // The folder name is derived from the full package path, so moving
                        // materialDir changes every folder name.
                        String fileDirectory = CameraFileNames.md5(file.getAbsolutePath());

                        // paths stays null until a first theme is seen. With unpacking on, a list
                        // in which every unzip fails is returned empty rather than null.
                        if (paths == null) {
                            paths = new ArrayList();
                        }

                        // With unpacking requested, a path is listed only if
                        // ZipUtils.unzipIfMissing reports success. Without it, the path is listed
                        // without touching the archive.
                        if (needUnZip) {
                            if (ZipUtils.unzipIfMissing(false, file.getAbsolutePath())) {
                                paths.add(folderPath + File.separator + fileDirectory);
                            }
                        } else {
                            paths.add(folderPath + File.separator + fileDirectory);
                        }
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        long cost = end - nowTime;
        DebugLog.debug("gwtest", "getDownloadMaterials time:" + cost);
        return paths;
    }


    /**
     * Sets SATAUS to 0 on every row of the table, not only on rows with the given status, because
     * the where clause is null. The argument only gates the call, so 0 or below does nothing.
     * Returns true if at least one row changed.
     */
    public static boolean resetStatus(int status) {
        if (status > 0) {
            ContentValues values = new ContentValues();
            values.put("SATAUS", 0);
            if (ComicDbHelper.getInstance().update("MATERIALSTHEME", values, null, null) > 0) {
                return true;
            }

        }
        return false;
    }


    /**
     * Applies a status event to the Material's flags, then saves the whole object through
     * saveTheme with isOnline false, so PROGRESS is written as well. Event 16 sets downloaded and
     * clears downloading, and 32 does the reverse. Event 64 clears both bits, 128 also clears bit
     * 8, and 8 only sets bit 8. Any other value clears 16 and 32.
     */
    public static boolean updateStatus(Material info, int status) {
        int dbStatus = info.getFlags();
        switch (status) {
            case 8: {
                dbStatus = dbStatus | 8;
                break;
            }
            case 16: {
                // Example: flags 36 (32|4) become (36|16)&~32 = 20. A progress of -1 and a fresh
                // update time mark the finished download; buildContentValues then writes that time
                // to DOWNLOAD_TIME.
                dbStatus = (dbStatus | 16) & ~32;
                info.setProgress(-1);
                info.setUpdateTime(System.currentTimeMillis());
                break;
            }
            case 32: {
                // & binds tighter than |, so this reads (flags & ~16) | 32. A progress outside
                // 1..100 is reset to 1 so the row matches the PROGRESS>0 test in the pending
                // query.
                dbStatus = dbStatus & ~16 | 32;
                if (info.getProgress() < 1 || info.getProgress() > 100) {
                    info.setProgress(1);
                }
                break;
            }
            case 64: {
                dbStatus = dbStatus & ~16 & ~32;
                info.setProgress(-1);
                break;

            }
            case 128: {
                dbStatus = dbStatus & ~8 & ~16 & ~32;
                info.setProgress(-1);
                break;
            }
            // The default case clears the download bits but leaves progress unchanged. queryThemes
            // calls this with -1 when a downloaded file is missing.
            default:
                dbStatus = dbStatus & ~16 & ~32;
        }

        DebugLog.debug("gwtest", status + " info.getStatus:" + dbStatus);
        info.setFlags(dbStatus);
        info.setSignature(info.getSignature());
        // saveTheme refuses the object when isValid() is false. Otherwise it updates the row when
        // the ID exists and inserts one when it does not.
        return saveTheme(info, false);
    }


    /**
     * Removes the package file and its unpacked sticker folder, then clears bits 16 and 32 through
     * updateStatus(64). A null info, or one for which isFalsified() is true, counts as success
     * without touching anything. Returns true if either the status write or the file delete
     * succeeded; the folder removal does not affect the result.
     */
    public static boolean deleteMaterial(Material info) {
        boolean result = false;
        boolean deleteFile = false;

        if (info == null || info.isFalsified()) {
            result = true;
            return result;
        }
        String sdCardPath = AppConfig.materialDir;
        if (MediaFileUtils.ensureDirectory(sdCardPath)) {
            String url = info.getThumbnailUrl();
            String fileName = MediaFileUtils.getFileNameFromUrl(url);
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(sdCardPath, fileName);
                if (file.exists()) {
                    DebugLog.debug("gwtest", "delete Material");

                    deleteFile = file.delete() ? true : false;
                }
                String folderPath = MaterialManager.stickerDir;
                // This runs even when the package file was already absent, so a leftover folder is
                // still removed. It uses the same md5 name that getDownloadMaterials lists.
                String fileDirectory = CameraFileNames.md5(file.getAbsolutePath());
                if (!TextUtils.isEmpty(folderPath) && !TextUtils.isEmpty(fileDirectory)) {
                    String delDir = folderPath + File.separator + fileDirectory;
                    MediaFileUtils.deleteDirectory(delDir);
                }
            }
        }

        boolean updateResult = updateStatus(info, 64);
        result = updateResult || deleteFile;
        return result;
    }

    /**
     * Writes only PROGRESS for the given ID through a bound parameter, leaving the flags alone.
     * Returns false when no row has that ID.
     */
    public static boolean updateProgress(int id, int progress) {
        String[] params = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("PROGRESS", progress);
        DebugLog.debug("gwtest", id + " update progress:" + progress);
        int result = ComicDbHelper.getInstance().update("MATERIALSTHEME", values, "ID=?", params);
        return result > 0;
    }

    /**
     * Unlike queryRecommendTheme, this also copies RECOMMEND into the position field. Returns null
     * when the ID is absent or when isFalsified() is true for the loaded row; the cursor is closed
     * on every path.
     */
    public static Material getThemeById(int id) {
        String sql = "select * from MATERIALSTHEME where ID=" + id;
        Cursor cursor = ComicDbHelper.getInstance().query(sql);
        Material info = null;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new Material();
                info.setMaterialId(cursor.getInt(cursor.getColumnIndex("ID")));
                info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                info.setCoverUrl(cursor.getString(cursor.getColumnIndex("GIF_THUMB")));
                info.setFileMd5(cursor.getString(cursor.getColumnIndex("STORE_POSTER")));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("STORE_THUMB")));
                info.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("URL")));
                info.setPrice(cursor.getString(cursor.getColumnIndex("PRICE")));
                info.setVersion(cursor.getInt(cursor.getColumnIndex("VERSION")));
                info.setPosition(cursor.getInt(cursor.getColumnIndex("RECOMMEND")));
                info.setFlags(cursor.getInt(cursor.getColumnIndex("SATAUS")));
                info.setProgress(cursor.getInt(cursor.getColumnIndex("PROGRESS")));
                info.setSignature(cursor.getString(cursor.getColumnIndex("MD5")));
                if (info.isFalsified()) {
                    return null;
                }
                return info;
            }
        } finally {
            cursor.close();
        }
        return info;
    }


    /**
     * Loads themes for a view. Status 2 gives downloaded rows newest first, 3 gives downloading or
     * in-progress rows, and anything else gives online rows by descending ID. Returns null when no
     * row matches, and also when any row reports isFalsified() true; in that case the rows read so
     * far are discarded.
     */
    private static ArrayList queryThemes(int status, boolean isDelInvalidFile) {
        ArrayList list = null;
        String sql = null;
        switch (status) {
            case 2: {
                sql = "select * from MATERIALSTHEME where SATAUS&16>0 order by DOWNLOAD_TIME DESC";
                break;
            }

            case 3: {
                sql = "select * from MATERIALSTHEME where IS_ONLINE>0 and SATAUS&32>0 or PROGRESS>0";
                break;
            }
            default:
                sql = "select * from MATERIALSTHEME where IS_ONLINE>0 order by ID DESC";
                break;
        }
        Cursor cursor = ComicDbHelper.getInstance().query(sql);
        try {
            if (cursor.getCount() > 0) {
                list = new ArrayList();
                String sdCardPath = AppConfig.materialDir;
                // The directory check runs once per query. If it fails, no file checks happen and
                // the downloaded flags are kept as stored.
                boolean hasPath = MediaFileUtils.ensureDirectory(sdCardPath);
                DebugLog.debug("gwtest", "hasPath:" + hasPath);
                // moveToNext from the cursor's starting position before the first row visits every
                // row, beginning with the first.
                while (cursor.moveToNext()) {
                    Material info = new Material();

                    info.setMaterialId(cursor.getInt(cursor.getColumnIndex("ID")));
                    info.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    info.setCoverUrl(cursor.getString(cursor.getColumnIndex("GIF_THUMB")));
                    info.setFileMd5(cursor.getString(cursor.getColumnIndex("STORE_POSTER")));
                    info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("STORE_THUMB")));
                    info.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("URL")));
                    info.setPrice(cursor.getString(cursor.getColumnIndex("PRICE")));
                    info.setVersion(cursor.getInt(cursor.getColumnIndex("VERSION")));
                    info.setFlags(cursor.getInt(cursor.getColumnIndex("SATAUS")));
                    info.setProgress(cursor.getInt(cursor.getColumnIndex("PROGRESS")));
                    DebugLog.debug("gwtest", "getLocalData status:" + info.getFlags());
                    DebugLog.debug("gwtest", "getLocalData progress:" + info.getProgress());
                    info.setSignature(cursor.getString(cursor.getColumnIndex("MD5")));
                    if (info.isFalsified()) {
                        return null;
                    }
                    // With the file check on, a row flagged downloaded whose package file is
                    // missing is reset through updateStatus(-1), which also writes the row back.
                    // In the downloaded view the row is then dropped; in other views it stays,
                    // with bits 16 and 32 now cleared.
                    if (isDelInvalidFile && info.hasFlagSixteen()) {// 从本地资料库获取的 已下载记录
                        DebugLog.debug("gwtest", info.getMaterialId() + " db info is downloaded");
                        if (hasPath) {
                            String url = info.getThumbnailUrl();
                            String fileName = MediaFileUtils.getFileNameFromUrl(url);
                            // An empty file name from the URL skips the check, so such rows keep
                            // their downloaded flag.
                            if (!TextUtils.isEmpty(fileName) && !new File(sdCardPath, fileName).exists()) {
                                DebugLog.debug("gwtest", info.getMaterialId() + " is no downloaded real");
                                updateStatus(info, -1);
                                DebugLog.debug("gwtest", info.getMaterialId() + " is downloaded?" + info.hasFlagSixteen() + "===");
                                if (status == 2) {
                                    info = null;
                                }
                            }
                        }
                    }
                    if (info != null) {
                        list.add(info);
                    }
                }
                return list;
            }
        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * Returns true when more than one minute has passed since saveUpdateTime last ran. With no
     * stored time, the default 0 makes it true. Example: a time stored 90 000 ms ago gives true,
     * and one stored 30 000 ms ago gives false.
     */
    public static boolean isUpdateDue() {
        boolean result = false;
        long oldTimeInMillis = 0;
        final Context context = BaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("com_tencent_sdk_android", 32768);
        oldTimeInMillis = sp.getLong("MATERIALS_UPDATE_TIME", 0);

        if (System.currentTimeMillis() - oldTimeInMillis > 60 * 1000) {
            result = true;
            DebugLog.debug("gwtest", "needToUpdate");
        }
        return result;
    }

    /**
     * Same check as isUpdateDue with a two-hour threshold: 60*60*2*1000 = 7 200 000 ms.
     */
    public static boolean isUpdateDueLongInterval() {
        boolean result = false;
        long oldTimeInMillis = 0;
        final Context context = BaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("com_tencent_sdk_android", 32768);
        oldTimeInMillis = sp.getLong("MATERIALS_UPDATE_TIME", 0);

        if (System.currentTimeMillis() - oldTimeInMillis > 60 * 60 * 2 * 1000) {
            result = true;
            DebugLog.debug("gwtest", "needToUpdate commend");
        }
        return result;
    }


    /**
     * saveThemesFromJson calls this as soon as a materials array is present, before the items are
     * validated or written. A later validation or write failure therefore still restarts both
     * intervals.
     */
    private static void saveUpdateTime() {
        final Context context = BaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences("com_tencent_sdk_android", 32768);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("MATERIALS_UPDATE_TIME", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * The column names match those used by the readers and SQL builders. ID is the integer primary
     * key, so updates and inserts match a theme by its server id. IF NOT EXISTS makes the call a
     * no-op when the table already exists.
     */
    public static void createTable(SQLiteDatabase db) {

        DebugLog.debug("gwtest", "SQLiteDBMaterialsTheme createTable");
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "MATERIALSTHEME" +
                "(" +
                "ID INTEGER primary key, " +
                "NAME VARCHAR, " +
                "GIF_THUMB VARCHAR, " +
                "STORE_THUMB VARCHAR, " +
                "STORE_POSTER VARCHAR, " +
                "URL VARCHAR, " +
                "PRICE VARCHAR, " +
                "VERSION INTEGER, " +
                "RECOMMEND INTEGER, " +
                "SATAUS INTEGER, " +
                "PROGRESS INTEGER, " +
                "DOWNLOAD_TIME LONG, " +
                "IS_ONLINE INTEGER, " +
                "MD5 VARCHAR)"
        );
    }


    /**
     * Parses the server list, then writes all themes in one transaction. IS_ONLINE is first
     * cleared on every row, then each theme gets an update or an insert, so only rows rewritten
     * with isVisible() true stay online. Returns true when the materials array yields no objects.
     * Returns false when the JSON does not parse, when materials is missing, when any item fails
     * isValid(), or when the transaction fails.
     */
    public static boolean saveThemesFromJson(String themesJson) {
        DebugLog.debug("gwtest", "themesJson:" + themesJson);
        if (TextUtils.isEmpty(themesJson)) {
            return false;
        }

        boolean result = false;
        try {
            JSONObject outLayer = new JSONObject(themesJson);
            JSONArray materialsObject = outLayer.optJSONArray("materials");
            if (materialsObject != null) {
                DebugLog.debug("gwtest", "materialsObject != null");
                saveUpdateTime();
                ArrayList materials = new ArrayList();
                Material theme;
                for (int i = 0; i < materialsObject.length(); i++) {
                    theme = null;
                    JSONObject info = materialsObject.optJSONObject(i);
                    if (info != null) {
                        theme = new Material();
                        theme.setMaterialId(info.optInt("id", -1));
                        theme.setName(info.optString("name", ""));
                        theme.setCoverUrl(info.optString("dynamic_thumbnail", ""));
                        theme.setFileMd5(info.optString("store_poster", ""));
                        theme.setDownloadUrl(info.optString("store_thumbnail", ""));
                        theme.setThumbnailUrl(info.optString("material_package", ""));
                        theme.setPrice(info.optString("price", ""));
                        theme.setVersion(info.optInt("minimum_version", 99999));
                        theme.setPosition(info.optInt("recommended", 0));

                        int time_limited = info.optInt("time_limited", 0);
                        int is_free = info.optInt("is_free", 0);

                        // Flags are built from the JSON: bit 2 when time_limited is positive, and
                        // bit 4 when the real price is 0 and is_free is 0. Example: price 0,
                        // is_free 0 and time_limited 1 give 6; price 0 with is_free 1 gives 0.
                        int status = 0;
                        if (time_limited > 0) {
                            status |= 2;
                        }
                        if (theme.getRealPrice() != 0 || is_free != 0) {
                            //免费
                        } else {
                            status |= 4;
                        }
                        theme.setFlags(status);

                        DebugLog.debug("gwtest", "status = " + status);

                        materials.add(theme);
                    }
                }
                // Array entries that are not objects are skipped. If none remain, the call
                // succeeds without touching the table.
                if (materials.size() == 0) {
                    return true;
                }
                // Validation covers the whole batch, so one invalid item blocks every write,
                // including the IS_ONLINE reset.
                if (allValidated(materials)) {
                    DebugLog.debug("gwtest", "data is Validation");
                    String[] sqls = new String[1 + materials.size()];
                    sqls[0] = "update MATERIALSTHEME set IS_ONLINE=0";
                    int status;
                    String sql;
                    for (int i = 0; i < materials.size(); i++) {
                        // queryStatus returns the stored flags, or -1 for a new ID. Each lookup
                        // runs before the transaction, not inside it.
                        status = queryStatus(((Material) materials.get(i)).getMaterialId());
                        if (status >= 0) {
                            sql = buildUpdateSql((Material) materials.get(i), status);
                        } else {
                            sql = buildInsertSql((Material) materials.get(i));
                        }
                        sqls[i + 1] = sql;
                    }
                    result = ComicDbHelper.getInstance().execTransaction(sqls);
                } else {
                    result = false;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Stops at the first item whose isValid() is false; an empty list passes.
     */
    private static boolean allValidated(ArrayList themes) {
        boolean isSucc = true;
        Material material = null;
        for (Iterator iterator = themes.iterator(); iterator.hasNext(); ) {
            material = (Material) iterator.next();
            if (!material.isValid()) {
                isSucc = false;
                break;
            }
        }
        return isSucc;
    }

    /**
     * Returns the SATAUS value of the row with this ID, or -1 when no such row exists. Callers
     * treat -1 as the signal to insert instead of update.
     */
    private static int queryStatus(int id) {
        String sql = "select * from MATERIALSTHEME where ID=" + id;
        Cursor cursor = ComicDbHelper.getInstance().query(sql);
        int status = -1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            status = cursor.getInt(cursor.getColumnIndex("SATAUS"));
        }
        cursor.close();
        return status;
    }

    /**
     * Writes a Material through ContentValues. For an existing ID, isOnline true passes the stored
     * flags so they are merged in, while false passes -1 so the object's own flags and its
     * progress are written as they are. Materials that fail isValid() are refused.
     */
    private static boolean saveTheme(Material material, boolean isOnline) {
        if (!material.isValid()) {
            return false;
        }
        int status = queryStatus(material.getMaterialId());
        if (status >= 0) {
            // 更新
            boolean result = false;
            String idStr = String.valueOf(material.getMaterialId());

            String[] params = new String[]{idStr};
            DebugLog.debug("gwtest", material.getName() + " update progress:" + material.getProgress());
            int saveResult = ComicDbHelper.getInstance().update("MATERIALSTHEME", buildContentValues(material, isOnline ? status : -1),
                    "ID=?", params);
            result = saveResult > 0;
            return result;
        } else {
            // 插入到db
            boolean result = false;
            // On this path status is negative, so buildContentValues includes PROGRESS and does
            // not merge flags.
            long saveResult = ComicDbHelper.getInstance().insert("MATERIALSTHEME", null, buildContentValues(material, status));
            result = saveResult > 0;
            return result;
        }
    }

    /**
     * Maps fields to columns the same way the readers do. A non-negative status ORs the stored 8,
     * 16 and 32 bits into the object's flags, which changes the object, and leaves PROGRESS out. A
     * negative status keeps the flags and writes PROGRESS. The signature is recomputed after the
     * flags are final, so MD5 matches what is stored.
     */
    private static ContentValues buildContentValues(Material material, int status) {
        ContentValues values = new ContentValues();
        values.put("ID", material.getMaterialId());
        values.put("NAME", material.getName());
        values.put("GIF_THUMB", material.getCoverUrl());
        values.put("STORE_POSTER", material.getFileMd5());
        values.put("STORE_THUMB", material.getDownloadUrl());
        values.put("URL", material.getThumbnailUrl());
        values.put("PRICE", material.getPrice());

        if (status >= 0) {
            // keep only the 8/16/32 bits of the stored status
            int keptStatus = 0;
            if ((status & 8) > 0) {
                keptStatus |= 8;
            }
            if ((status & 16) > 0) {
                keptStatus |= 16;
            }
            if ((status & 32) > 0) {
                keptStatus |= 32;
            }
            // Example: stored flags 20 (16|4) and new flags 2 give a kept value of 16, then 16|2 =
            // 18. The stored 4 bit is replaced by whatever the new flags say.
            keptStatus |= material.getFlags();
            material.setFlags(keptStatus);
        } else {
            values.put("PROGRESS", material.getProgress());
        }

        values.put("SATAUS", material.getFlags());
        values.put("VERSION", material.getVersion());
        values.put("RECOMMEND", material.getPosition());
        material.setSignature(material.computeSignature());
        values.put("MD5", material.getSignature());
        // A zero update time leaves DOWNLOAD_TIME out, so an update keeps the stored download
        // time.
        if (material.getUpdateTime() > 0) {
            values.put("DOWNLOAD_TIME", material.getUpdateTime());
        }
        return values;
    }

    /**
     * Builds a literal insert statement for execTransaction. The signature is recomputed first so
     * MD5 covers the flags written. Text values pass through escapeSql, and IS_ONLINE comes from
     * isVisible(). PROGRESS and DOWNLOAD_TIME are not set.
     */
    private static String buildInsertSql(Material material) {
        material.setSignature(material.computeSignature());
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append("MATERIALSTHEME")
                .append("(").append("ID")
                .append(",").append("NAME")
                .append(",").append("GIF_THUMB")
                .append(",").append("STORE_POSTER")
                .append(",").append("STORE_THUMB")
                .append(",").append("URL")
                .append(",").append("PRICE")
                .append(",").append("SATAUS")
                .append(",").append("VERSION")
                .append(",").append("RECOMMEND")
                .append(",").append("MD5")
                .append(",").append("IS_ONLINE")
                .append(") values(")
                .append(material.getMaterialId())
                .append(",'").append(escapeSql(material.getName()))
                .append("','").append(escapeSql(material.getCoverUrl()))
                .append("','").append(escapeSql(material.getFileMd5()))
                .append("','").append(escapeSql(material.getDownloadUrl()))
                .append("','").append(escapeSql(material.getThumbnailUrl()))
                .append("','").append(escapeSql(material.getPrice()))
                .append("',").append(material.getFlags())
                .append(",").append(material.getVersion())
                .append(",").append(material.getPosition())
                .append(",'").append(escapeSql(material.getSignature()))
                .append("',").append(material.isVisible() ? 1 : 0)
                .append(")");
        return sb.toString();
    }

    /**
     * Builds a literal update keyed by ID. It rewrites the descriptive columns plus SATAUS,
     * VERSION, RECOMMEND, MD5 and IS_ONLINE, but not PROGRESS or DOWNLOAD_TIME, so download
     * progress survives a refresh. With a non-negative stored status, the 8/16/32 bits are merged
     * into the object's flags first, as in buildContentValues.
     */
    private static String buildUpdateSql(Material material, int status) {
        if (status >= 0) {
            // keep only the 8/16/32 bits of the stored status
            int keptStatus = 0;
            if ((status & 8) > 0) {
                keptStatus |= 8;
            }
            if ((status & 16) > 0) {
                keptStatus |= 16;
            }
            if ((status & 32) > 0) {
                keptStatus |= 32;
            }
            keptStatus |= material.getFlags();
            material.setFlags(keptStatus);
        }

        // Recomputing after the merge keeps MD5 consistent with the SATAUS value written.
        material.setSignature(material.computeSignature());
        StringBuilder sb = new StringBuilder();
        sb.append("update ").append("MATERIALSTHEME")
                .append(" set ").append("NAME").append(" = '").append(escapeSql(material.getName())).append("',")
                .append("GIF_THUMB").append(" = '").append(escapeSql(material.getCoverUrl())).append("',")
                .append("STORE_POSTER").append(" = '").append(escapeSql(material.getFileMd5())).append("',")
                .append("STORE_THUMB").append(" = '").append(escapeSql(material.getDownloadUrl())).append("',")
                .append("URL").append(" = '").append(escapeSql(material.getThumbnailUrl())).append("',")
                .append("PRICE").append(" = '").append(escapeSql(material.getPrice())).append("',")
                .append("SATAUS").append(" = ").append(material.getFlags()).append(",")
                .append("VERSION").append(" = ").append(material.getVersion()).append(",")
                .append("RECOMMEND").append(" = ").append(material.getPosition()).append(",")
                .append("MD5").append(" = '").append(escapeSql(material.getSignature())).append("',")
                .append("IS_ONLINE").append(" = ").append(material.isVisible() ? 1 : 0)
                .append(" where ").append("ID").append(" = ").append(material.getMaterialId());

        return sb.toString();
    }

    // doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSql(String value) {
        // Example: it's becomes it''s. A null value stays null, and StringBuilder then appends the
        // text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads the backup file line by line. Each non-empty line is passed through
     * NativeBridge.mtDesEncodeWithFallback with true and parsed as one theme JSON object. A theme
     * that passes isValid() and whose computed signature equals its stored md5 is upserted with
     * visible false, so it is written offline. The first line that fails this check, the decode
     * step or JSON parsing deletes the whole file and stops; themes applied before that stay in
     * the table.
     */
    public static void restoreFromBackup() {
        String path = getBackupPath();
        if (TextUtils.isEmpty(path) || !MediaFileUtils.fileExists(path)) {
            return;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            String temp;
            String decodeStr;
            JSONObject object;
            Material material;
            String sql;
            // ready() ends the loop once no more input is available without blocking.
            while (bufferedReader.ready()) {
                temp = bufferedReader.readLine();
                System.out.println(temp);

                if (!TextUtils.isEmpty(temp)) {
                    decodeStr = NativeBridge.mtDesEncodeWithFallback(temp, true);
                    if (!TextUtils.isEmpty(decodeStr)) {
                        object = new JSONObject(decodeStr);
                        if (object != null) {
                            material = new Material();
                            material.setMaterialId(object.optInt("id", -1));
                            material.setName(object.optString("name", ""));
                            material.setCoverUrl(object.optString("dynamic_thumbnail", ""));
                            material.setFileMd5(object.optString("store_poster", ""));
                            material.setDownloadUrl(object.optString("store_thumbnail", ""));
                            material.setThumbnailUrl(object.optString("material_package", ""));
                            material.setPrice(object.optString("price", ""));
                            material.setVersion(object.optInt("minimum_version", 99999));
                            // Flags come directly from the stored status field, not rebuilt from
                            // price as in the server parsers, so the signature is checked against
                            // those same flags.
                            material.setFlags(object.optInt("status", 0));
                            material.setSignature(object.optString("md5", ""));
                            material.setVisible(false);

                            if (material.isValid() && material.computeSignature().equals(material.getSignature())) {
                                int queryR = queryStatus(material.getMaterialId());
                                if (queryR >= 0) {
                                    // 更新
                                    sql = buildUpdateSql(material, queryR);
                                } else {
                                    // 插入到db
                                    sql = buildInsertSql(material);
                                }
                                // Each theme commits in its own transaction, so earlier lines
                                // persist even if a later line fails.
                                ComicDbHelper.getInstance().execTransaction(new String[]{sql});
                            } else {
                                DebugLog.debug("gwtest", "JSONObject error,remove file");
                                MediaFileUtils.deleteFileOrDirectory(path);
                                break;
                            }
                        }
                    } else {
                        DebugLog.debug("gwtest", "decodeStr error,remove file");
                        MediaFileUtils.deleteFileOrDirectory(path);
                        break;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.debug("gwtest", "JSONObject error,remove file");
            MediaFileUtils.deleteFileOrDirectory(path);
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps; closing an already
            // closed reader has no effect.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a single theme response and upserts it immediately, using the same flag rules as
     * saveThemesFromJson. Returns null for an error_code above 0, invalid JSON, an isValid()
     * failure or a failed transaction. The returned Material carries the merged flags and the new
     * signature set by the SQL builder.
     */
    public static Material parseThemeJson(String themesJson) {
        DebugLog.debug("gwtest", "themesJson:" + themesJson);
        if (TextUtils.isEmpty(themesJson)) {
            return null;
        }

        Material theme = null;
        try {
            JSONObject info = new JSONObject(themesJson);
            // optInt falls back to -1 when error_code is absent or not numeric, so only an
            // explicit positive code rejects the response.
            if (info != null && info.optInt("error_code", -1) <= 0) {
                theme = new Material();
                theme.setMaterialId(info.optInt("id", -1));
                theme.setName(info.optString("name", ""));
                theme.setCoverUrl(info.optString("dynamic_thumbnail", ""));
                theme.setFileMd5(info.optString("store_poster", ""));
                theme.setDownloadUrl(info.optString("store_thumbnail", ""));
                theme.setThumbnailUrl(info.optString("material_package", ""));
                theme.setPrice(info.optString("price", ""));
                theme.setVersion(info.optInt("minimum_version", 99999));
                theme.setPosition(info.optInt("recommended", 0));

                int time_limited = info.optInt("time_limited", 0);
                int is_free = info.optInt("is_free", 0);

                int status = 0;
                if (time_limited > 0) {
                    status |= 2;
                }
                if (theme.getRealPrice() != 0 || is_free != 0) {
                    //免费
                } else {
                    status |= 4;
                }
                theme.setFlags(status);
                DebugLog.debug("gwtest", "status = " + status);

                if (theme.isValid()) {
                    int queryR = queryStatus(theme.getMaterialId());
                    String sql;
                    if (queryR >= 0) {
                        // 更新
                        sql = buildUpdateSql(theme, queryR);
                    } else {
                        // 插入到db
                        sql = buildInsertSql(theme);
                    }
                    boolean dbResult = ComicDbHelper.getInstance().execTransaction(new String[]{sql});
                    if (!dbResult) {
                        theme = null;
                    }
                } else {
                    theme = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            theme = null;
        }
        return theme;
    }

    /**
     * Names the backup file with the md5 of "backup" followed by the device id, or the ANDROID_ID
     * setting when getDeviceId returns null, inside AppConfig.rootDir. Returns null when that
     * directory cannot be created. The same device yields the same name across runs.
     */
    private static String getBackupPath() {
        String rootDir = AppConfig.rootDir;
        DebugLog.debug("gwtest", "filePath: " + rootDir);
        if (!MediaFileUtils.ensureDirectory(rootDir)) {
            return null;
        }

        String selfImei;
        TelephonyManager mTelephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        selfImei = mTelephonyManager.getDeviceId();

        if (selfImei == null) {
            selfImei =
                    Settings.System.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return rootDir + File.separator + CameraFileNames.md5("backup" + selfImei);
    }


}
