/*
 * Wraps each single insert, update or delete in its own transaction and notifies after commit,
 * while applyBatch and bulkInsert run many writes in one transaction and notify once. A
 * thread-local flag tells the write methods whether they are running inside applyBatch. Inside a
 * batch they only set notifyPending, and notifyIfPending sends the single notification after the
 * transaction ends. Subclasses supply the SQL work through the abstract Impl methods. onCreate
 * must run first because it creates the helper every write uses.
 */
package com.elvevik.gou.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Base provider that runs writes inside transactions and sends a single
 * change notification once the changes are committed.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    private SQLiteOpenHelper dbHelper;
    /**
     * Thread-local so a batch on one thread does not switch another thread's plain insert, update
     * or delete into batch mode.
     */
    private final ThreadLocal<Boolean> batchFlag = new ThreadLocal<Boolean>();
    /**
     * Set by batch and bulk writes that changed rows. It is cleared and acted on once per
     * transaction in notifyIfPending.
     */
    private volatile boolean notifyPending;
    /**
     * Shared field that each write reassigns to the writable database before starting its
     * transaction.
     */
    protected SQLiteDatabase database;

    private boolean isInBatch() {
        return batchFlag.get() != null && batchFlag.get().booleanValue();
    }

    protected abstract int updateImpl(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    protected abstract int deleteImpl(Uri uri, String selection, String[] selectionArgs);

    protected abstract SQLiteOpenHelper createDbHelperImpl(Context context);

    protected abstract Uri insertImpl(Uri uri, ContentValues values);

    protected abstract void notifyImpl(Uri uri);

    /**
     * Each ContentProviderOperation calls back into this provider's insert, update or delete,
     * which see the batch flag and only mark notifyPending.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        //acquire write lock
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            batchFlag.set(true);
            int numOps = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[numOps];
            for (int i = 0; i < numOps; i++) {
                ContentProviderOperation operation = operations.get(i);
                // From the second operation on, operations that allow yielding let other threads
                // use the database, with a 5000 ms sleep-after-yield delay.
                if (i > 0 && operation.isYieldAllowed()) {
                    database.yieldIfContendedSafely(5000L);
                }
                results[i] = operation.apply(this, results, i);
            }
            database.setTransactionSuccessful();
            return results;
        } finally {
            // The flag is cleared and the transaction ended even when an operation throws; if
            // setTransactionSuccessful was not reached, endTransaction rolls back.
            batchFlag.set(false);
            database.endTransaction();
            // Sends at most one notification for the whole batch, with a null URI.
            notifyIfPending(null);
        }
    }

    protected SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    protected void notifyIfPending(Uri uri) {
        if (notifyPending) {
            // The flag is cleared before notifyImpl runs, so one pending change produces one
            // notification.
            notifyPending = false;
            notifyImpl(uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // Rows go through insertImpl directly rather than insert, so there is no per-row
        // notification; the return value is the number of values passed in, not the number
        // inserted.
        int count = values.length;
        //acquire write lock
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < count; i++) {

                if (insertImpl(uri, values[i]) != null) {
                    notifyPending = true;
                }
                // yieldIfContendedSafely can let another thread's write run, and that write
                // reassigns database and notifyPending; both are saved before the yield and
                // restored after it.
                boolean notify = notifyPending;
                SQLiteDatabase tmpdb = database;
                database.yieldIfContendedSafely();
                database = tmpdb;
                notifyPending = notify;

            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // One notification after commit, and only if at least one row was inserted.
        notifyIfPending(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // Outside a batch the delete gets its own transaction, and observers are told only after
        // commit and only if rows were removed; inside a batch it joins the batch transaction.
        if (!isInBatch()) {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                count = deleteImpl(uri, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (count > 0) {
                notifyImpl(uri);
            }
        } else {
            count = deleteImpl(uri, selection, selectionArgs);
            if (count > 0) {
                notifyPending = true;
            }
        }

        return count;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri dataUri;
        // Same split as delete, with a non-null returned URI standing for a successful insert.
        if (!isInBatch()) {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                dataUri = insertImpl(uri, values);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (dataUri != null) {
                notifyImpl(uri);
            }
        } else {
            dataUri = insertImpl(uri, values);
            if (dataUri != null) {
                notifyPending = true;
            }

        }
        return dataUri;

    }

    @Override
    public boolean onCreate() {
        // Creates the helper once; every write method calls getWritableDatabase on it.
        dbHelper = createDbHelperImpl(getContext());
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        // Same transaction and notification rules as delete, counting updated rows.
        if (!isInBatch()) {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                count = updateImpl(uri, values, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (count > 0) {
                notifyImpl(uri);
            }
        } else {
            count = updateImpl(uri, values, selection, selectionArgs);
            if (count > 0) {
                notifyPending = true;
            }
        }
        return count;
    }
}
