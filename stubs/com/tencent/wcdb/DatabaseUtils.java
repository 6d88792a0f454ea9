// Stand-in for WCDB's com.tencent.wcdb.DatabaseUtils: hands on to the platform's DatabaseUtils.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {

    public static long queryNumEntries(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db.getPlatformDatabase(), table);
    }

    public static String dumpCursorToString(android.database.Cursor cursor) {
        return android.database.DatabaseUtils.dumpCursorToString(cursor);
    }
}
