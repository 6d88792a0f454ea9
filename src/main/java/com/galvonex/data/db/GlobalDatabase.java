package com.galvonex.data.db;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.database.KDBaseColumns;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The shared database of external persons and groups (melvenix.db), opened and closed by
 * {@link MelvenixDbBuilder}. Its person table is a KD table keyed by {@link KDBaseColumns#_ID}.
 */
public final class GlobalDatabase extends Database {

    private static final GlobalDatabase INSTANCE = new GlobalDatabase();

    private GlobalDatabase() {
    }

    public static GlobalDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The writable handle; opens the database when MelvenixDbBuilder has none open.
     */
    public static SQLiteDatabase getDatabase() {
        return MelvenixDbBuilder.obtainHelper().getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getSQLiteDatabase() {
        return getDatabase();
    }

    @Override
    public String getKeyIdColumn() {
        return KDBaseColumns._ID;
    }
}
