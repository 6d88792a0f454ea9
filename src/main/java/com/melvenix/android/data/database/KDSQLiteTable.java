package com.melvenix.android.data.database;

/**
 * A table of the app's own database: its rows are keyed by {@link KDBaseColumns#_ID}, the
 * integer primary key every named {@link SQLiteTable} starts with.
 */
public class KDSQLiteTable extends SQLiteTable {

    public KDSQLiteTable(String tableName) {
        super(tableName);
    }
}
