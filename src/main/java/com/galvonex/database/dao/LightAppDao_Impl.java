/*
 * Stores LightApp rows in the light_app table through Room. The constructor builds one insert
 * adapter, one update adapter and two shared delete statements once, and the DAO methods reuse
 * them. Every write runs inside a transaction on the shared RoomDatabase. The transaction is
 * marked successful only after the statement returns, so an exception rolls it back in the finally
 * block. Each read takes a pooled RoomSQLiteQuery, maps cursor columns by name into LightApp
 * objects, and closes the cursor and releases the query in finally. upsert runs the parent class's
 * upsert inside one transaction.
 */
package com.galvonex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.database.entity.LightApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LightAppDao_Impl extends LightAppDao {
    /**
     * All of these are built once in the constructor against the same database and reused on every
     * call. A shared statement taken with acquire must be handed back with release.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<LightApp> __updateAdapterOfLightApp;
    private final EntityInsertionAdapter<LightApp> __insertionAdapterOfLightApp;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LightAppDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfLightApp = new EntityInsertionAdapter<LightApp>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, LightApp lightApp) {
                // Values bind by 1-based position in the column order of createQuery. Nullable
                // strings need bindNull, because bindString rejects a null value.
                if (lightApp.getAppId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, lightApp.getAppId());
                }
                if (lightApp.getAppName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, lightApp.getAppName());
                }
                // The int fields are widened for bindLong, and the read methods read them back
                // with getInt.
                supportSQLiteStatement.bindLong(3, lightApp.getAppType());
                supportSQLiteStatement.bindLong(4, lightApp.getAppActionMode());
                supportSQLiteStatement.bindLong(5, lightApp.getSeq());
                if (lightApp.getJson() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, lightApp.getJson());
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing row on a uniqueness
                // constraint replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `light_app` (`appId`,`appName`,`appType`,`appActionMode`,`seq`,`json`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.__updateAdapterOfLightApp = new EntityDeletionOrUpdateAdapter<LightApp>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, LightApp lightApp) {
                if (lightApp.getAppId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, lightApp.getAppId());
                }
                if (lightApp.getAppName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, lightApp.getAppName());
                }
                supportSQLiteStatement.bindLong(3, lightApp.getAppType());
                supportSQLiteStatement.bindLong(4, lightApp.getAppActionMode());
                supportSQLiteStatement.bindLong(5, lightApp.getSeq());
                if (lightApp.getJson() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, lightApp.getJson());
                }
                // Parameter 7 fills the WHERE clause. The row is therefore found by the same appId
                // it is set to, so this adapter cannot move a row to a new appId.
                if (lightApp.getAppId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, lightApp.getAppId());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw from this statement. The exception
                // leaves update before setTransactionSuccessful, so the whole batch rolls back.
                return "UPDATE OR ABORT `light_app` SET `appId` = ?,`appName` = ?,`appType` = ?,`appActionMode` = ?,`seq` = ?,`json` = ? WHERE `appId` = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM light_app WHERE appId = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM light_app";
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to a String or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(LightApp... lightApps) {
        // Fails fast if this thread is inside a suspending Room transaction, where a blocking
        // transaction must not be opened.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole array is inserted in one transaction, so a failure on any element rolls
            // back the entire batch.
            this.__insertionAdapterOfLightApp.insert(lightApps);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(LightApp... lightApps) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple returns the total number of rows changed. For example, updating three
            // apps when one appId is not stored returns 2.
            int i = 0 + this.__updateAdapterOfLightApp.handleMultiple(lightApps);
            this.__db.setTransactionSuccessful();
            return i;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteByAppId(String appId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteById.acquire();
        // A null appId binds SQL NULL. Since appId = NULL matches no row, the method then returns
        // 0.
        if (appId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, appId);
        }
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            // Releasing in finally returns the shared statement for the next call, even when the
            // delete throws.
            this.__preparedStmtOfDeleteById.release(acquire);
        }
    }

    @Override
    public int clearAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every row and returns how many were removed; an empty table gives 0.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public List<LightApp> findAll() {
        // Rows come back in ascending seq order. Rows with equal seq have no defined relative
        // order.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM light_app ORDER BY seq", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter. A
            // missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "appId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appName");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "appType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "appActionMode");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "seq");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "json");
            // The list is sized from the row count. An empty table yields an empty list, never
            // null.
            ArrayList<LightApp> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // The text columns are tested with isNull first, so SQL NULL becomes a Java null
                // in the LightApp.
                arrayList.add(new LightApp(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<String> findAllAppIds() {
        // The ids are returned in no particular order, and a stored NULL appId becomes a null
        // element.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT appId FROM light_app", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(1) FROM light_app", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // count(1) always produces one row. The 0 fallback applies only if the cursor comes
            // back empty.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public LightApp findByAppId(String appId) {
        LightApp lightApp;
        // The second argument is the number of bind parameters the pooled query must hold.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM light_app WHERE appId = ?", 1);
        if (appId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, appId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "appId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appName");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "appType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "appActionMode");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "seq");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "json");
            // Only the first matching row is read. If nothing matches, the method returns null.
            if (query.moveToFirst()) {
                lightApp = new LightApp(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
            } else {
                lightApp = null;
            }
            return lightApp;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void upsert(LightApp... lightApps) {
        // The parent upsert runs inside this transaction. Any transactions it opens on the same
        // database nest within it, so its writes commit or roll back together.
        this.__db.beginTransaction();
        try {
            super.upsert(lightApps);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
