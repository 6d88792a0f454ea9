// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteDatabase (the served wcdb-android loads its
// native SQLCipher library, built for devices only, as soon as the class loads): each call is handed
// on to the platform's android.database.sqlite.SQLiteDatabase, and its SQL errors are raised as
// WCDB's SQLiteException. Files are not encrypted.
package com.tencent.wcdb.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;

import java.util.function.Supplier;

/**
 * Each call goes to the wrapped platform database. Calls made through run turn platform SQL errors
 * into WCDB's SQLiteException. create and the transaction, version, open-state and close calls let
 * platform exceptions through unchanged, unlike WCDB, which raises its own SQLiteException.
 */
public final class SQLiteDatabase {
    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;

    /**
     * This interface declares no methods, unlike WCDB's, through which cursors are made. Every
     * open call here ignores the factory it is given and passes null to the platform.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The platform database that this one hands its calls on to (for the stand-in DatabaseUtils). */
    public android.database.sqlite.SQLiteDatabase getPlatformDatabase() {
        return db;
    }

    static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new PlatformCursor(cursor);
    }

    private static <T> T run(Supplier<T> call) {
        try {
            return call.get();
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        return run(() -> new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags)));
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, CursorFactory factory) {
        return run(() -> new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null)));
    }

    public static SQLiteDatabase create(CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.create(null));
    }

    public void execSQL(String sql) {
        run(() -> {
            db.execSQL(sql);
            return null;
        });
    }

    public void execSQL(String sql, Object[] bindArgs) {
        run(() -> {
            db.execSQL(sql, bindArgs);
            return null;
        });
    }

    /** The platform binds query arguments as text only; SQLite's column affinity compares them as before. */
    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        return run(() -> wrap(db.rawQuery(sql, strings(selectionArgs))));
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return run(() -> wrap(db.query(table, columns, selection, strings(selectionArgs), groupBy, having, orderBy)));
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return run(() -> wrap(db.query(table, columns, selection, strings(selectionArgs), groupBy, having, orderBy, limit)));
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return run(() -> wrap(db.query(distinct, table, columns, selection, strings(selectionArgs), groupBy, having,
                orderBy, limit)));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return run(() -> db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return run(() -> db.update(table, values, whereClause, whereArgs));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return run(() -> db.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public String getPath() {
        return db.getPath();
    }

    /** The platform SQLite checkpoints its write-ahead log itself; there is nothing to switch. */
    public void setAsyncCheckpointEnabled(boolean enabled) {
    }

    public void close() {
        db.close();
    }

    private static final class PlatformCursor extends android.database.CursorWrapper implements Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
