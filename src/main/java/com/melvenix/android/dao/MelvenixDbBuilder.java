/*
 * Owns one lazily built, SQLCipher-encrypted WCDB helper for melvenix.db, and routes callers
 * either to it or to the StoreManager database. obtainHelper builds the helper on first use
 * through MelvenixDBHelper.createHelper, and closeDatabase drops it so that the next call builds a
 * new one. Opening the file runs onCreate, onUpgrade or onDowngrade, which build the DBInfo tables
 * plus four StoreManager store tables. clearTables empties that same set of tables.
 * getGroupDatabase and getDatabaseBySuffix choose a database by a suffix on the group id or URI.
 */
package com.melvenix.android.dao;

import com.galvonex.search.dao.SearchHistoryDaoHelper;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.GroupUtils;

import java.io.File;
import java.io.IOException;

/**
 * Holds the shared, encrypted database helper for the cached IM tables.
 */
public class MelvenixDbBuilder {

    /**
     * Null until the first obtainHelper and again after closeDatabase. obtainHelper and
     * closeDatabase touch it under the class lock, while the package-private getter and setter
     * take no lock.
     */
    private static MelvenixDBHelper dbHelper;

    private MelvenixDbBuilder() {
    }

    static MelvenixDBHelper getDbHelper() {
        return dbHelper;
    }

    static void setDbHelper(MelvenixDBHelper helper) {
        dbHelper = helper;
    }

    /**
     * Clears all cached tables in the given database.
     *
     * @param _db the database to clear
     */
    static void resetDatabase(SQLiteDatabase _db) {
        // Takes the database handed to onDowngrade directly, because that callback runs while the
        // helper is still opening the file.
        clearTables(_db);
    }

    public static void clearAll() {
        // Goes through obtainHelper, so on first use this builds the helper, and opening may run
        // onCreate or onUpgrade before any rows are cleared.
        SQLiteDatabase db = obtainHelper().getWritableDatabase();
        clearTables(db);
    }

    /**
     * Deletes rows only, so tables, indexes and the schema version stay as they are. The four
     * store tables are emptied with raw DELETE statements named by their DUMY store names.
     */
    private static void clearTables(SQLiteDatabase db) {
        MyFileRecentDaoHelper.MyFileRecentDBInfo.MY_FILE_RECENT_TABLE
                .clearTable(db);
        XTMessageDataHelper.GroupListDBInfo.table.clearTable(db);
        XTPersonDataHelper.PersonListDBInfo.TABLE.clearTable(db);
        XTParticipantDataHelper.ParticipantDBInfo.table.clearTable(db);
        XTContactExtPersonDataHelper.ContactExtPersonDBInfo.table.clearTable(db);
        SearchHistoryDaoHelper.SearchHistoryDBInfo.table.clearTable(db);
        TagDataHelper.TagDBInfo.table.clearTable(db);
        XTMsgCacheDataHelper.MsgListDBInfo.table.clearTable(db);
        XTMsgCacheDataHelper.MsgUnreadDBInfo.table.clearTable(db);
        MsgSliceDataHelper.MsgSliceDBInfo.MSG_SLICE_TABLE.clearTable(db);
        XTGroupRobotDataHelper.GroupRobotDBInfo.table.clearTable(db);
        MyCompanyDataHelper.MyCompanyDBInfo.TABLE.clearTable(db);

        db.execSQL("delete from " + QuickExprStore.DUMY.getStoreName());
        db.execSQL("delete from " + ReplyMsgStore.DUMY.getStoreName());
        db.execSQL("delete from " + GeneralMsgChgStore.DUMY.getStoreName());
        db.execSQL("delete from " + GroupNicknameStore.DUMY.getStoreName());
    }

    public static SQLiteDatabase getGroupDatabase(String groupId, boolean canWrite) {

        // Group ids with the Kd suffix live in this helper's melvenix.db, and every other id uses
        // the StoreManager database. Taking the first branch may create the helper through
        // obtainHelper.
        if (GroupUtils.hasKdSuffix(groupId)) {
            MelvenixDBHelper helper = MelvenixDbBuilder.obtainHelper();
            return canWrite ? helper.getWritableDatabase() : helper
                    .getReadableDatabase();
        } else {
            return canWrite ? StoreManager.getWritableDb() : StoreManager
                    .getInstance().getReadableDb();
        }
    }

    public static SQLiteDatabase getDatabaseBySuffix(String uri, boolean isWritable) {
        // A null URI, or one not ending with MelvenixConfiguration.extSuffix, goes to the
        // StoreManager database.
        if (uri != null && uri.endsWith(MelvenixConfiguration.extSuffix)) {
            SQLiteOpenHelper helper = MelvenixDbBuilder.obtainHelper();
            return isWritable ? helper.getWritableDatabase() : helper.getReadableDatabase();
        } else {
            return isWritable ? StoreManager.getWritableDb() : StoreManager.getInstance().getReadableDb();
        }
    }

    /**
     * Runs under the class lock, so concurrent first calls build only one helper. The file is
     * opened later, by the first getWritableDatabase or getReadableDatabase.
     */
    public static synchronized MelvenixDBHelper obtainHelper() {
        if (dbHelper == null)
            dbHelper = MelvenixDBHelper.createHelper();

        return dbHelper;
    }

    public static synchronized void closeDatabase() {
        // Closing and nulling together make the next obtainHelper build a new helper, which
        // rereads the open-id hash and the directory at that time.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Opens melvenix.db with fixed SQLCipher settings at schema version 246, and migrates older
     * files by version-gated steps in onUpgrade.
     */
    public static class MelvenixDBHelper extends SQLiteOpenHelper {

        private MelvenixDBHelper(Context context, String path, int version,
                                byte[] password, SQLiteCipherSpec spec) {
            super(context, path, password, spec, null, version, null);
        }

        /**
         * Stores the new helper in the shared field as well as returning it. Any helper already
         * there is replaced without being closed here.
         */
        public static MelvenixDBHelper createHelper() {
            // The bytes of this hash become the SQLCipher key, so a file written under one hash
            // opens only with the same hash. getBytes uses the platform default charset.
            String password = ECContextParameter.getOpenIdHash();
            String dir = ECContextParameter.getDbDirPath();
            // The page size of 1024 and SQLCipher version 3 must match the settings the existing
            // file was encrypted with, or the file cannot be read.
            SQLiteCipherSpec cipher = new SQLiteCipherSpec().setPageSize(1024)
                    .setSQLCipherVersion(3);
            String fn = dir + "melvenix.db";
            File dirF = new File(dir);
            File dbFileF = new File(fn);
            // Equals the last threshold in onUpgrade (oldVersion < 246), so a file at 245 runs
            // only that final gated step plus the ungated ones.
            int v = 246;
            if (!dirF.exists()) {
                dirF.mkdirs();
            }

            if (!dbFileF.exists()) {
                try {
                    dbFileF.createNewFile();
                } catch (IOException e) {
                }
            }

            setDbHelper(new MelvenixDBHelper(MelvenixApplication.getContext(),
                    fn, v, password.getBytes(), cipher));
            MelvenixDbBuilder.getDbHelper().setWriteAheadLoggingEnabled(true);
            return MelvenixDbBuilder.getDbHelper();
        }

        /**
         * Each index call follows the create call for its own table. Called only from onCreate.
         */
        private void createTables(SQLiteDatabase db) {
            MyFileRecentDaoHelper.MyFileRecentDBInfo.MY_FILE_RECENT_TABLE.create(db);
            XTMessageDataHelper.GroupListDBInfo.table.create(db);
            XTPersonDataHelper.PersonListDBInfo.TABLE.create(db);
            XTParticipantDataHelper.ParticipantDBInfo.table.create(db);
            XTParticipantDataHelper.ParticipantDBInfo.createIndexes(db);
            XTContactExtPersonDataHelper.ContactExtPersonDBInfo.table.create(db);
            SearchHistoryDaoHelper.SearchHistoryDBInfo.table.create(db);
            TagDataHelper.TagDBInfo.table.create(db);
            XTMsgCacheDataHelper.MsgListDBInfo.table.create(db);
            XTMsgCacheDataHelper.createIndexes(db);
            XTMsgCacheDataHelper.MsgUnreadDBInfo.table.create(db);

            MsgSliceDataHelper.MsgSliceDBInfo.MSG_SLICE_TABLE.create(db);

            XTGroupRobotDataHelper.GroupRobotDBInfo.table.create(db);
            XTGroupRobotDataHelper.createIndexes(db);
            MyCompanyDataHelper.MyCompanyDBInfo.TABLE.create(db);
        }

        /**
         * Calls createOrUpdate, not a drop, on each table, and runs first in onUpgrade. The person
         * table is left out here and is handled in onUpgrade only for old versions of 148 and up.
         * No indexes are made here.
         */
        private void dropTables(SQLiteDatabase db) {
            MyFileRecentDaoHelper.MyFileRecentDBInfo.MY_FILE_RECENT_TABLE
                    .createOrUpdate(db);
            XTMessageDataHelper.GroupListDBInfo.table.createOrUpdate(db);
            XTParticipantDataHelper.ParticipantDBInfo.table.createOrUpdate(db);
            XTContactExtPersonDataHelper.ContactExtPersonDBInfo.table.createOrUpdate(db);
            SearchHistoryDaoHelper.SearchHistoryDBInfo.table.createOrUpdate(db);
            TagDataHelper.TagDBInfo.table.createOrUpdate(db);
            XTMsgCacheDataHelper.MsgListDBInfo.table.createOrUpdate(db);
            XTMsgCacheDataHelper.MsgUnreadDBInfo.table.createOrUpdate(db);
            MsgSliceDataHelper.MsgSliceDBInfo.MSG_SLICE_TABLE.createOrUpdate(db);
            XTGroupRobotDataHelper.GroupRobotDBInfo.table.createOrUpdate(db);
            MyCompanyDataHelper.MyCompanyDBInfo.TABLE.createOrUpdate(db);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs for a new empty file and builds every DBInfo table and index plus the four
            // store tables, so a fresh install needs no onUpgrade step.
            YZJLog.infoWithTag("yzj-db", "MelvenixDbBuilder MelvenixDBHelper onCreate");
            createTables(db);
            StoreManager.createTableAndIndexes(db, QuickExprStore.DUMY);
            StoreManager.createTableAndIndexes(db, ReplyMsgStore.DUMY);
            StoreManager.createTableAndIndexes(db, GeneralMsgChgStore.DUMY);
            StoreManager.createTableAndIndexes(db, GroupNicknameStore.DUMY);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.infoWithTag("yzj-db", "MelvenixDbBuilder MelvenixDBHelper onDowngrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
            // Does not migrate backwards: it clears all rows and then reruns onCreate, so data
            // written under a newer schema is discarded.
            MelvenixDbBuilder.resetDatabase(db);
            onCreate(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.setAsyncCheckpointEnabled(true);
            DatabaseTracer.removeTrace(db);
            DatabaseTracer.addTrace(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
            YZJLog.infoWithTag("yzj-db", "MelvenixDbBuilder MelvenixDBHelper onUpgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
            // Blocks run top to bottom, each gated on oldVersion, so a file that skipped several
            // versions gets every step it missed. For example, oldVersion 240 runs createOrUpdate
            // on the tables, the person table and its indexes (240 ≥ 148) and the message-cache
            // indexes. It then adds participant indexes (< 245), message-cache and robot indexes
            // (< 246) and the ext-group time reset, and skips the blocks from 80 to 236.
            dropTables(_db);

            if (oldVersion < 80) {
                ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");
            }
            if (oldVersion >= 148) {
                XTPersonDataHelper.PersonListDBInfo.TABLE.createOrUpdate(_db);
                XTPersonDataHelper.createIndexes(_db);
            }

            XTMsgCacheDataHelper.createIndexes(_db);

            if (oldVersion < 184) {
                StoreManager.createTableAndIndexes(_db, QuickExprStore.DUMY);
            }

            if (oldVersion < 186) {
                StoreManager.createTableAndIndexes(_db, ReplyMsgStore.DUMY);
                StoreManager.createTableAndIndexes(_db, GeneralMsgChgStore.DUMY);
            }
            if (oldVersion < 187) {
                StoreManager.createTableAndIndexes(_db, GroupNicknameStore.DUMY);
            }

            if (oldVersion < 213) {
                // Dropping first replaces any older index of this name with the unique one over
                // (personId, eid, openId). If stored rows repeat that triple, CREATE UNIQUE INDEX
                // fails and the exception aborts the upgrade.
                _db.execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");
                _db.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid, openId);");
                File _db_file = AndroidUtils.getAppContext().getDatabasePath("melvenix.db");
                if (_db_file.exists()) {
                    _db_file.delete();
                    File _db_file2 = new File("melvenix.db" + "xt-journal");
                    if (_db_file2.exists())
                        _db_file2.delete();
                }
            }

            if (oldVersion < 236) {
                // A failed drop is only logged, and the upgrade continues.
                try {
                    _db.execSQL("DROP TABLE IF EXISTS signremindNewinfos");
                    _db.execSQL("DROP TABLE IF EXISTS signconfigoffline");
                    _db.execSQL("DROP TABLE IF EXISTS checkinsigndb");
                    _db.execSQL("DROP TABLE IF EXISTS checkinsignofflinedb");
                } catch (Exception e) {
                    YZJLog.errorWithException("yzj-db", e);
                }
            }

            if (oldVersion < 245) {
                XTParticipantDataHelper.ParticipantDBInfo.createIndexes(_db);
            }
            if (oldVersion < 246) {
                XTMsgCacheDataHelper.createIndexes(_db);
                XTGroupRobotDataHelper.createIndexes(_db);
            }
            // Runs on every upgrade, whatever the old version.
            UserPrefs.setExtGroupLastUpdateTime("");
        }
    }
}
