package com.galvonex.data.db;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.logsdk.YZJLog;

import java.io.File;

/**
 * The signed-in user's own person database. With database encryption on (the default), it is a
 * separate file in the user's db folder, keyed like StoreManager's; with encryption off, or on a
 * device where the cipher library cannot load, it is StoreManager's database itself, which is
 * where DatabaseMigrateUtils then looks for the person rows. Its person table is the
 * {@link PersonCacheItem} store, keyed by "id".
 */
public final class PersonalDatabase extends Database {
    private static final String TAG = "yzj-db";
    private static final String FILE_NAME = "personal.db";
    private static final int VERSION = 1;

    private static PersonalDatabase instance;

    /**
     * Null when this database is StoreManager's.
     */
    private final PersonalDBHelper helper;

    private PersonalDatabase(PersonalDBHelper helper) {
        this.helper = helper;
    }

    /**
     * Opens the current user's database on first use; the choice between the encrypted file and
     * StoreManager's database is made here, so a changed encryption setting applies after the
     * next reset or close.
     */
    public static synchronized PersonalDatabase getInstance() {
        if (instance == null) {
            boolean encrypt = AppPrefs.isEnableEncryptDb() && !DBUtils.isEncryptUnsupported();
            YZJLog.infoWithTag(TAG, "PersonalDatabase open, encrypted = " + encrypt);
            instance = new PersonalDatabase(encrypt ? PersonalDBHelper.create() : null);
        }
        return instance;
    }

    /**
     * Called when the signed-in user or company changes: the next getInstance opens the database
     * of the user now current.
     */
    public static void resetDatabase() {
        closeDatabase();
    }

    /**
     * Closes the encrypted file if one is open and drops the instance. StoreManager's database is
     * closed by StoreManager itself.
     */
    public static synchronized void closeDatabase() {
        if (instance != null) {
            if (instance.helper != null) {
                instance.helper.close();
            }
            instance = null;
            YZJLog.infoWithTag(TAG, "PersonalDatabase close");
        }
    }

    /**
     * The path of the encrypted file of the current user.
     */
    public static String getPath() {
        return ECContextParameter.getDbPath() + FILE_NAME;
    }

    public SQLiteDatabase getDatabase() {
        return helper != null ? helper.getWritableDatabase() : StoreManager.getWritableDb();
    }

    @Override
    public SQLiteDatabase getSQLiteDatabase() {
        return getDatabase();
    }

    @Override
    public String getKeyIdColumn() {
        return "id";
    }

    /**
     * Creates the person table and its indexes where they are missing.
     */
    public void createTables() {
        createTables(getDatabase());
    }

    private static void createTables(SQLiteDatabase db) {
        StoreManager.createTableAndIndexes(db, PersonCacheItem.DUMY);
    }

    static final class PersonalDBHelper extends SQLiteOpenHelper {

        private PersonalDBHelper(Context context, String path, byte[] password, SQLiteCipherSpec cipher) {
            super(context, path, password, cipher, null, VERSION, null);
        }

        /**
         * Same key and cipher settings as StoreManager's file of the same user.
         */
        static PersonalDBHelper create() {
            String password = ECContextParameter.getOpenIdHash();
            SQLiteCipherSpec cipher = new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3);
            File dir = new File(ECContextParameter.getDbPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            PersonalDBHelper helper = new PersonalDBHelper(AndroidUtils.getAppContext(), getPath(),
                    password.getBytes(), cipher);
            helper.setWriteAheadLoggingEnabled(true);
            return helper;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            YZJLog.infoWithTag(TAG, "PersonalDatabase onCreate");
            createTables(db);
            new DBUtils().upgradePersonTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.infoWithTag(TAG, "PersonalDatabase onUpgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
            createTables(db);
            new DBUtils().upgradePersonTable(db);
        }
    }
}
