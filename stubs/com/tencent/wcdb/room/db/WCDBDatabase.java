// Stand-in for WCDB-Room's com.tencent.wcdb.room.db.WCDBDatabase (the served WCDB-Room 1.0.8 is built on
// android.arch, not androidx): a Room database backed by a WCDB database. The stand-in
// WCDBOpenHelperFactory opens platform databases, so no database is one of these.
package com.tencent.wcdb.room.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface WCDBDatabase extends SupportSQLiteDatabase {

    SQLiteDatabase getInnerDatabase();
}
