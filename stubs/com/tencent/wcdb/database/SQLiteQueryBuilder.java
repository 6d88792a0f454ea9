// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteQueryBuilder: hands on to the platform's
// SQLiteQueryBuilder over the stand-in database's platform database.
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public static void appendColumns(StringBuilder s, String[] columns) {
        android.database.sqlite.SQLiteQueryBuilder.appendColumns(s, columns);
    }

    public void setTables(String tables) {
        builder.setTables(tables);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        // Errors here surface as the platform's SQLException, not as WCDB's SQLiteException as in
        // WCDB.
        return SQLiteDatabase.wrap(builder.query(db.getPlatformDatabase(), projection, selection, selectionArgs,
                groupBy, having, sortOrder));
    }
}
