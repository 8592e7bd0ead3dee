/*
 * Concrete provider over one SQLite file, where UriParams works out the table, selection and
 * arguments from each URI. The base class wraps the insert, update and delete implementations here
 * in transactions and decides when notifyImpl runs. Queries bypass that and register the cursor
 * for change notifications on the requested URI.
 */
package com.elvevik.gou.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.elvevik.gou.bind.BuildFlavor;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;

public class KoudaiProvider extends SQLiteContentProvider {
    static final Logger LOGGER = LoggerFactory.getLogger("KoudaiProvider");

    /**
     * The bind build flavor uses a separate database file name.
     */
    public static final String DB_NAME = BuildFlavor.isBindVersion() ? "bind_koudai.db" : "koudai.db";

    @Override
    protected int updateImpl(Uri uri, ContentValues values, String selImpl, String[] selectionArgsImpl) {
        UriParams params = new UriParams(uri, selImpl, selectionArgsImpl);
        return getDbHelper().getWritableDatabase().update(params.table, values, params.selection, params.selectionArgs);
    }

    @Override
    protected int deleteImpl(Uri uri, String selImpl, String[] selectionArgsImpl) {
        UriParams params = new UriParams(uri, selImpl, selectionArgsImpl);
        return getDbHelper().getWritableDatabase().delete(params.table, params.selection, params.selectionArgs);
    }

    @Override
    protected SQLiteOpenHelper createDbHelperImpl(Context context) {
        return new KoudaiDatabaseHelper(getContext());
    }

    @Override
    protected Uri insertImpl(Uri uri, ContentValues values) {
        UriParams params = new UriParams(uri);
        long id = getDbHelper().getWritableDatabase().insert(params.table, null, values);
        // A row id of 0 or less (SQLiteDatabase.insert returns -1 on failure) yields null, which
        // the base class reads as nothing inserted, so no notification is sent.
        if (id > 0) {
            return ContentUris.withAppendedId(uri, id);
        } else {
            return null;
        }
    }

    @Override
    protected void notifyImpl(Uri uri) {
        // Batch commits pass null, which falls back to AppProvider.BASE_URI.
        Uri notiUri = uri != null ? uri : AppProvider.BASE_URI;
        getContext().getContentResolver().notifyChange(notiUri, null, false);
    }

    @Override
    public String getType(Uri uri) {
        UriParams params = new UriParams(uri, null, null);
        // A URI that yields no selection is typed as a directory, otherwise as a single item; for
        // table "x" with no selection the type is "com.elvevik.gou.dir/x".
        return TextUtils.isEmpty(params.selection) ? "com.elvevik.gou.dir/" + params.table : "com.elvevik.gou.item/" + params.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selImpl, String[] selectionArgsImpl, String sortOrderImpl) {

        UriParams params = new UriParams(uri, selImpl, selectionArgsImpl);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(params.table);
        Cursor cursor =
                qb.query(getDbHelper().getWritableDatabase(), projection, params.selection, params.selectionArgs, null, null, sortOrderImpl);
        // Lets the cursor refresh when notifyChange is later called for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

}
