// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteTrace: the callbacks of a database trace.
// The platform SQLite that the stand-in database runs on reports none of them.
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionObtained(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String message);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
