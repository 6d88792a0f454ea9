/*
 * Decides whether the PersonCacheItem data needs migrating, and can wipe and rebuild that table in
 * the PersonalDatabase and in the database from MelvenixDbBuilder's helper. needsDatabaseMigration
 * returns early when DBUtils reports the latest version, then branches on the AppPrefs encrypt-db
 * flag. With the flag on, both databases must have rows in the personal one and the sortLetter
 * column in each, and any missing piece means migration. With the flag off, only rows in
 * StoreManager's writable database are checked.
 */
package com.galvonex.utils;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.data.db.DBUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.logsdk.YZJLog;

/**
 * <p>
 * 描述：数据库迁移工具
 * <p>
 */
public final class DatabaseMigrateUtils {
    private static final String TAG = "DatabaseMigrateUtils";

    /**
     * Returns true only when PersonCacheItem has at least one row. A null database or any query
     * failure, such as a missing table, yields false, which needsDatabaseMigration reads as
     * needing migration.
     */
    private static boolean hasPersonData(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        boolean hasPersonData = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) AS rows FROM PersonCacheItem", null);
            cursor.moveToFirst();
            int rows = cursor.getInt(0);
            if (rows > 0) {
                hasPersonData = true;
            } else {
                hasPersonData = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            AndroidUtils.closeCursor(cursor);
        }
        return hasPersonData;
    }

    /**
     * 清除通讯录数据表，删除通讯录表并重新创建
     */
    public static void resetPersonCache() {
        Cache.saveLastUpdatePersonInfoUpdateTime("");
        Cache.clearGroupLastFetchTime();
        UserPrefs.setPublicAccountLastUpdateTime("");
        StoreManager.getWritableDb().execSQL("DELETE FROM PersonCacheItem");
        UserPrefs.setExtFriendUpdateTime("");

        // 去掉索引如果有的话
        PersonalDatabase.getInstance().getDatabase().execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");
        MelvenixDbBuilder.obtainHelper().getWritableDatabase().execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID;");

        //删除老表
        XTPersonDataHelper.PersonListDBInfo.TABLE
                .drop(MelvenixDbBuilder.obtainHelper().getWritableDatabase());
        PersonalDatabase.getInstance().createTables(); // 重新创建表
        // 升级表并创建索引
        DBUtils dbUtils = new DBUtils();
        dbUtils.upgradePersonTable(PersonalDatabase.getInstance().getDatabase());
        // Each database gets the same upgrade, then the same two indexes. The unique index makes a
        // second row with the same personId, eid and openId fail, so inserts into this table must
        // respect that triple.
        PersonalDatabase.getInstance().getDatabase().execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid, openId);");
        PersonalDatabase.getInstance().getDatabase().execSQL("CREATE INDEX IF NOT EXISTS PersonCacheItem_openId_eid ON PersonCacheItem(openId, eid);");
        dbUtils.upgradePersonTable(MelvenixDbBuilder.obtainHelper().getWritableDatabase());
        MelvenixDbBuilder.obtainHelper().getWritableDatabase().execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid, openId);");
        MelvenixDbBuilder.obtainHelper().getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS PersonCacheItem_openId_eid ON PersonCacheItem(openId, eid);");
    }

    /**
     * 是否需要进行数据库迁移
     */
    public static boolean needsDatabaseMigration() {
        YZJLog.infoWithTag(TAG, "开始检查是否需要做数据库迁移");

        // A latest-version result skips every table check below, including the row count.
        if (DBUtils.isLatestVersion()) {
            return false;
        }

        // 是否需要迁移
        boolean enableEncryptDb = AppPrefs.isEnableEncryptDb();
        YZJLog.infoWithTag(TAG, "开始检查是否需要做数据库迁移，离线参数值：" + enableEncryptDb);
        if (enableEncryptDb) {
            // 加密数据库没有人员数据，则需要迁移
            if (!hasPersonData(PersonalDatabase.getInstance().getDatabase())) {
                YZJLog.infoWithTag(TAG, "[加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
                return true;
            }

            // 加密内库存在数据，但是未升级到最新，加入迁移流程
            if (!DBUtils.hasColumn(PersonalDatabase.getInstance().getDatabase(),"PersonCacheItem","sortLetter")) {
                YZJLog.infoWithTag(TAG, "[加密数据库]内部PersonCacheItem表中版本小于2，需要执行升级脚本");
                return true;
            }

            // 外部库没有升级到最新，加入迁移流程
            if (!DBUtils.hasColumn(MelvenixDbBuilder.obtainHelper().getWritableDatabase(),"PersonCacheItem","sortLetter")) {
                YZJLog.infoWithTag(TAG, "[外部数据库]PersonCacheItem表中版本小于148，需要执行升级脚本");
                return true;
            }

            YZJLog.infoWithTag(TAG, "[加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
            return false;
        } else {
            // 非加密数据库有人员数据，则跳过迁移
            if (hasPersonData(StoreManager.getWritableDb())) {
                YZJLog.infoWithTag(TAG, "[非加密数据库]内部PersonCacheItem表中有人员数据，不需要迁移");
                return false;
            }
            YZJLog.infoWithTag(TAG, "[非加密数据库]内部PersonCacheItem表中没有人员数据，需要迁移");
            return true;
        }
    }
}
