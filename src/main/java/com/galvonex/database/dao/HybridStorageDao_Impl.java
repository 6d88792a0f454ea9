/*
 * Keeps string values per (appId, key) in hybrid_storage, each with a valueLength number that
 * sumValueLength adds up per app. Inserts replace a clashing row, and updates find their row by
 * appId and key. Three shared prepared statements delete one key, every key of an app, or every
 * row. Each write opens and ends its own transaction on __db. The two reads take a pooled query,
 * read only the first row and give the query back in finally.
 */
package com.galvonex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.database.entity.HybridStorage;

import java.util.Collections;
import java.util.List;

/**
 * DAO over hybrid_storage, keyed by (appId, key). All methods run on the calling thread.
 */
public final class HybridStorageDao_Impl extends HybridStorageDao {
    /**
     * Every transaction and query of this DAO goes through this database.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<HybridStorage> __insertionAdapterOfHybridStorage;

    private final EntityDeletionOrUpdateAdapter<HybridStorage> __updateAdapterOfHybridStorage;

    /**
     * Each of the three shared statements is compiled once and reused. Callers must pair each
     * acquire with a release, as the delete methods do in their outer finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByAppId;

    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public HybridStorageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHybridStorage = new EntityInsertionAdapter<HybridStorage>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a second insert for the same key overwrite the stored value and
                // length, not fail.
                return "INSERT OR REPLACE INTO `hybrid_storage` (`appId`,`key`,`value`,`valueLength`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HybridStorage entity) {
                statement.bindString(1, entity.getAppId());
                statement.bindString(2, entity.getKey());
                // value goes straight to bindString with no null branch, so callers must pass a
                // non-null value.
                statement.bindString(3, entity.getValue());
                // valueLength is stored as the caller sets it; nothing here derives it from value,
                // so sumValueLength totals whatever callers stored.
                statement.bindLong(4, entity.getValueLength());
            }
        };
        this.__updateAdapterOfHybridStorage = new EntityDeletionOrUpdateAdapter<HybridStorage>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint error and undoes its changes. Slots
                // 5 and 6 feed the WHERE clause.
                return "UPDATE OR ABORT `hybrid_storage` SET `appId` = ?,`key` = ?,`value` = ?,`valueLength` = ? WHERE `appId` = ? AND `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HybridStorage entity) {
                statement.bindString(1, entity.getAppId());
                statement.bindString(2, entity.getKey());
                statement.bindString(3, entity.getValue());
                statement.bindLong(4, entity.getValueLength());
                // The WHERE slots repeat the entity's own appId and key. An update therefore only
                // rewrites the row already stored under that key.
                statement.bindString(5, entity.getAppId());
                statement.bindString(6, entity.getKey());
            }
        };
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM hybrid_storage WHERE appId = ? AND `key` = ?";
            }
        };
        this.__preparedStmtOfDeleteByAppId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM hybrid_storage WHERE appId = ?";
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM hybrid_storage";
            }
        };
    }

    @Override
    public void insert(final HybridStorage hybridStorage) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The single row is written inside its own transaction and rolled back if the insert
            // throws.
            __insertionAdapterOfHybridStorage.insert(hybridStorage);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final HybridStorage hybridStorage) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed, which is 0 when nothing is
            // stored under this appId and key.
            _total += __updateAdapterOfHybridStorage.handle(hybridStorage);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The update and the insert it may lead to run in one transaction.
     */
    @Override
    public void upsert(final HybridStorage hybridStorage) {
        __db.beginTransaction();
        try {
            // An exception escaping super.upsert skips setTransactionSuccessful, so endTransaction
            // rolls back whatever it had written.
            super.upsert(hybridStorage);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByKey(final String appId, final String key) {
        __db.assertNotSuspendingTransaction();
        // The statement is released in the outer finally, so it goes back even if beginTransaction
        // or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
        _stmt.bindString(1, appId);
        _stmt.bindString(2, key);
        try {
            __db.beginTransaction();
            try {
                // The count of rows removed, which is 0 when the key was not stored.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public int deleteByAppId(final String appId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAppId.acquire();
        // Removes every key stored for this app in one statement and returns how many there were.
        _stmt.bindString(1, appId);
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByAppId.release(_stmt);
        }
    }

    @Override
    public int clearAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
            __db.beginTransaction();
            try {
                // Empties the whole table and returns how many rows it held.
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public String findValue(final String appId, final String key) {
        // Only the value column is fetched, so the row's length and keys are never read here.
        final String _sql = "SELECT `value` FROM hybrid_storage WHERE appId = ? AND `key` = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, appId);
        _statement.bindString(2, key);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Also null when the matching row holds SQL NULL. Only the first row is read.
            final String _result;
            // Null when no row matches.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long sumValueLength(final String appId) {
        // SUM gives NULL when the app has no rows, and COALESCE turns that into 0. For example, no
        // rows give 0, and rows with lengths 10 and 25 give 35.
        final String _sql = "SELECT COALESCE(SUM(valueLength), 0) FROM hybrid_storage WHERE appId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, appId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // An aggregate query always returns one row, so the 0 from COALESCE normally
                // arrives through the branch above.
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Room asks which type converters this DAO needs; none are listed, since every column maps to
     * a string or a long directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
