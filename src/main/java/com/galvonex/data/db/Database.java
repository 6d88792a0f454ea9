package com.galvonex.data.db;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * One of the app's person databases. Each call goes to the handle that {@link #getSQLiteDatabase()}
 * gives at that moment, so a database that was closed and opened again is picked up.
 */
public abstract class Database {

    /**
     * The open handle this database works on.
     */
    public abstract SQLiteDatabase getSQLiteDatabase();

    /**
     * The integer key column of the person table in this database.
     */
    public abstract String getKeyIdColumn();

    /**
     * The column that holds a row's id, as passed to findByRowId and read back by id queries.
     */
    public String getRowIdColumn() {
        return getKeyIdColumn();
    }

    /**
     * The same handle as {@link #getSQLiteDatabase()}.
     */
    public SQLiteDatabase getActual() {
        return getSQLiteDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getSQLiteDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        return getSQLiteDatabase().rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getSQLiteDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getSQLiteDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getSQLiteDatabase().delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        getSQLiteDatabase().execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        getSQLiteDatabase().execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        getSQLiteDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getSQLiteDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getSQLiteDatabase().endTransaction();
    }
}
