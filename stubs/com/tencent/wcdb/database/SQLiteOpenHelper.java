// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteOpenHelper: hands the opening, creating and
// upgrading of the database on to the platform's SQLiteOpenHelper and gives the subclass its
// callbacks with the stand-in SQLiteDatabase. The password and cipher settings are not used: the
// platform SQLite has no SQLCipher, so the file is not encrypted.
package com.tencent.wcdb.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;

/**
 * The database is opened through a platform helper that is built on first use. The cursor factory
 * given to either constructor is dropped, unlike in WCDB's helper, which opens its database with
 * it.
 */
public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;
    private final DatabaseErrorHandler errorHandler;
    private boolean writeAheadLogging;
    private android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, null, null, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, byte[] password, SQLiteCipherSpec cipher,
                            SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.errorHandler = errorHandler;
    }

    public String getDatabaseName() {
        return name;
    }

    public synchronized void setWriteAheadLoggingEnabled(boolean enabled) {
        writeAheadLogging = enabled;
        if (helper != null) {
            helper.setWriteAheadLoggingEnabled(enabled);
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return wrap(platformHelper().getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return wrap(platformHelper().getReadableDatabase());
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        database = null;
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    /** One stand-in database per platform database, so every callback and caller sees the same object. */
    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.getPlatformDatabase() != db) {
            database = new SQLiteDatabase(db);
        }
        return database;
    }

    private android.database.sqlite.SQLiteOpenHelper platformHelper() {
        if (helper == null) {
            helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version, errorHandler) {
                @Override
                public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onConfigure(wrap(db));
                }

                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onCreate(wrap(db));
                }

                @Override
                public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
                }

                @Override
                public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
                }

                @Override
                public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onOpen(wrap(db));
                }
            };
            helper.setWriteAheadLoggingEnabled(writeAheadLogging);
        }
        return helper;
    }
}
