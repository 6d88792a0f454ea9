package com.galvonex.data.db;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.YZJLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for the person tables of {@link PersonalDatabase} and {@link GlobalDatabase}.
 */
public class DBUtils {
    private static final String TAG = "yzj-db";

    /**
     * Paths of the database files whose person table upgradePersonTable has brought up to date in
     * this process.
     */
    private static final Set<String> UPGRADED = Collections.synchronizedSet(new HashSet<String>());

    private static Boolean cipherUnsupported;

    /**
     * Adds the person table, or the columns and indexes it lacks, so it holds every column that
     * XTPersonDataHelper reads and writes.
     */
    public void upgradePersonTable(SQLiteDatabase db) {
        XTPersonDataHelper.PersonListDBInfo.TABLE.createOrUpdate(db);
        XTPersonDataHelper.createIndexes(db);
        UPGRADED.add(db.getPath());
    }

    /**
     * True when the person tables of the current user's personal database and of the global
     * database have both been upgraded in this process; nothing is read from either database.
     */
    public static boolean isLatestVersion() {
        return UPGRADED.contains(PersonalDatabase.getPath())
                && UPGRADED.contains(MelvenixDbBuilder.obtainHelper().getDatabaseName());
    }

    /**
     * True when the table exists and has the column; false otherwise, also when the query fails.
     */
    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, null, null, null, null, null, "0");
            return cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            YZJLog.infoWithTag(TAG, "hasColumn " + table + "." + column + ": " + e.getMessage());
            return false;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
    }

    /**
     * True when the cipher library that encrypts the databases cannot be loaded on this device.
     */
    public static synchronized boolean isEncryptUnsupported() {
        if (cipherUnsupported == null) {
            try {
                System.loadLibrary("wcdb");
                cipherUnsupported = false;
            } catch (Throwable t) {
                YZJLog.infoWithTag(TAG, "database cipher library unavailable: " + t);
                cipherUnsupported = true;
            }
        }
        return cipherUnsupported;
    }
}
