/*
 * Manages one encrypted SQLite database for the app's cached data. A lazily built singleton
 * registers a fixed list of Store descriptors, opens the database file through DBOpenHelper, and
 * hands out one writable and one readable handle. On a first open the helper creates every
 * registered store's table. On a downgrade it empties them, and on an upgrade it compares each
 * table's stored CREATE text with the store's current SQL, rebuilds any table that changed, then
 * applies version-gated data fixes and indexes. The static store list is state shared with the
 * helper: the constructor fills it before the helper opens the file, because the helper's
 * callbacks iterate it.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.melvenix.android.dao.DatabaseTracer;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.CardMsgStore;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.GroupRobotCacheItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgSliceCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonAvatarFrameItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TopAnnounceCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.filestore.database.FileDownloadStoreItem;
import com.galvonex.im.forceTopPub.ForceTopPubCache;
import com.galvonex.im.group.filter.cache.ClassifyTypeCache;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.router.action.CreateGroupAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StoreManager {
    /**
     * Public shared monitor; the methods of this class lock StoreManager.class instead
     * (initDatabases, the block in getInstance, and the static synchronized resetInstance).
     */
    public final static Object lock = new Object();

    /**
     * Opened lazily by initDatabases and set back to null by resetInstance, so every getter
     * reopens it on demand.
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private DBOpenHelper openHelper;

    private static volatile StoreManager instance = null;
    /**
     * Registration order is the order in which tables are created in onCreate and checked in
     * onUpgrade.
     */
    private static final List<Store> stores = new ArrayList<>();

    /**
     * Returns the raw list, so the helper callbacks cast it to List<Store> at each use.
     */
    static List getStores() {
        return stores;
    }

    /**
     * Called after onCreate and at the end of onUpgrade; it forwards to onCreateHook, whose body
     * is empty.
     */
    static void onStoresCreated(Context context, DBOpenHelper dbOpenHelper, SQLiteDatabase db) {
        onCreateHook(context, dbOpenHelper, db);
    }

    public static void clearStores() {
        stores.clear();
    }

    /**
     * Runs the store's main CREATE statement, then its single post-create statement, then each
     * entry of its post-create list. Each execSQL has its own SQLException catch, so a failing
     * statement is dropped silently and the statements after it still run.
     */
    public static void createTableAndIndexes(SQLiteDatabase db, Store store) {
        YZJLog.infoWithTag("yzj-db", "createTableAndIndexes");
        YZJLog.infoWithTag("yzj-db", store.getCreateSQL());
        try {
            db.execSQL(store.getCreateSQL());
        } catch (SQLException e) {
        }
        // The getter name is used as it stands; an empty string means the store has no extra
        // statement.
        String postCreateSQL = store.getPostCreatSQL();
        if (!StringUtils.isEmpty(postCreateSQL)) {
            YZJLog.infoWithTag("yzj-db", postCreateSQL);
            try {
                db.execSQL(postCreateSQL);
            } catch (SQLException e) {
            }
        }
        // A null list is skipped, as are empty entries inside it.
        if (store.getPostCreateSQLs() != null) {
            for (String sql : store.getPostCreateSQLs()) {
                if (!StringUtils.isEmpty(sql)) {
                    YZJLog.infoWithTag("yzj-db", sql);
                    try {
                        db.execSQL(sql);
                    } catch (SQLException e) {
                    }
                }
            }
        }
    }

    /**
     * Static shortcut that builds the singleton if needed and reopens the writable handle if a
     * reset closed it.
     */
    public static SQLiteDatabase getWritableDb() {
        return getInstance().getWritableDbInstance();
    }

    /**
     * Checks and sets both handles under the class lock, so concurrent callers open each handle at
     * most once per instance; both come from the same openHelper.
     */
    private void initDatabases() {
        synchronized (StoreManager.class) {
            if (writableDb == null) {
                writableDb = openHelper.getWritableDatabase();
                YZJLog.infoWithTag("yzj-db", "StoreManager establish db create, get writable db");
            }
            if (readableDb == null) {
                readableDb = openHelper.getReadableDatabase();
                YZJLog.infoWithTag("yzj-db", "StoreManager establish db create, get read only db");
            }
        }
    }

    /**
     * clearStores runs first so a rebuilt instance after resetInstance does not register every
     * store twice.
     */
    private StoreManager(Context context) {
        clearStores();
        addStores(GroupCacheItem.DUMY, MsgCacheItem.DUMY, ParticipantCacheItem.DUMY, PersonCacheItem.DUMY,
                InviteCacheItem.DUMY, PublicGroupCacheItem.DUMY, NewColleaguesCacheItem.DUMY,
                TodoMsgStatusCacheItem.DUMY, MsgUnreadCacheItem.DUMY, AppListCacheItem.DUMY,
                GroupAppListCacheItem.DUMY, RedCircleAppListCacheItem.DUMY, TopAnnounceCacheItem.DUMY,
                MsgSliceCacheItem.DUMY, ClassifyTypeCache.DUMY, ForceTopPubCache.DUMY, FileDownloadStoreItem.DUMY, RecentContactCacheItem.DUMY
                , RelatedPersonCacheItem.DUMY, GroupRobotCacheItem.DUMY, ReadMsgTaskStore.DUMY, QuickExprStore.DUMY, ReplyMsgStore.DUMY
                , GeneralMsgChgStore.DUMY, GroupNicknameStore.DUMY, CardMsgStore.DUMY, PersonAvatarFrameItem.DUMY, TagRingCacheItem.DUMY);
        // Stores must be registered before this call, because opening the database can run
        // onCreate or onUpgrade, and both iterate the store list.
        initOpenHelper(context);
        // initOpenHelper has already opened both handles, so this call finds them set and returns
        // at once.
        initDatabases();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock, and the inner check stops two threads that both saw null from building
     * two instances.
     */
    public static StoreManager getInstance() {
        if (instance == null)
            synchronized (StoreManager.class) {
                if (instance == null)
                    instance = new StoreManager(AndroidUtils.getAppContext());
            }
        return instance;
    }

    /**
     * Empty hook that runs after table creation and after every upgrade.
     */
    private static void onCreateHook(Context context, DBOpenHelper dbOpenHelper, SQLiteDatabase db) {
    }

    /**
     * Prepares the encrypted database file and the helper. The key is
     * ECContextParameter.getOpenIdHash() turned into bytes with the platform default charset, and
     * the cipher spec sets page size 1024 and SQLCipher version 3 compatibility. The directory and
     * an empty file are created if absent; a failure to create the file is swallowed, and the open
     * that follows reports any real problem.
     */
    private void initOpenHelper(Context context) {
        String password = ECContextParameter.getOpenIdHash();
        SQLiteCipherSpec cipher = new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3);
        String path = ECContextParameter.getDbPath();
        String dbpath = getDbPath();
        File dataDir = new File(path);
        File db = new File(dbpath);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        if (!db.exists()) {
            try {
                db.createNewFile();
            } catch (IOException e) {
            }
        }
        // The old database sits at the same base path with suffix "xt", while getDbPath uses
        // "xt2". Deleting it together with its journal, and then clearing the group fetch time and
        // the unread update time, makes the app fetch its data again into the new file.
        File oldTwoDb = new File(path + "xt");
        if (oldTwoDb.exists()) {
            oldTwoDb.delete();
            File oldJournalFile = new File(path + "xt-journal");
            if (oldJournalFile.exists()) {
                oldJournalFile.delete();
            }
            // 切库名之后要重新更新
            Cache.clearGroupLastFetchTime();
            ShellSPConfigModule.getInstance().setMsgUnreadLastUpdateTime("");
        }

        // 246 is the schema version. The helper compares it with the version stored in the file to
        // choose onCreate, onUpgrade or onDowngrade. The last gate in onUpgrade is oldVersion <
        // 246, so raising this number needs a matching block there.
        openHelper = new DBOpenHelper(context, dbpath, 246, password.getBytes(), cipher);
        // Turns on write-ahead logging, so readers on the readable handle are not blocked by an
        // open write transaction.
        openHelper.setWriteAheadLoggingEnabled(true);
        // When reached from the constructor via getInstance, instance is still null, so this call
        // only logs.
        resetInstance();
        initDatabases();
    }

    /**
     * Appends without checking, so adding the same store twice creates and migrates it twice.
     */
    private static void addStore(Store store) {
        stores.add(store);
    }

    private static void addStores(Store... stores) {
        for (Store store : stores) {
            addStore(store);
        }
    }

    /**
     * Closes each handle only if it is open, sets it to null, then clears the singleton so the
     * next getInstance builds a fresh instance and helper. Being static synchronized, it holds the
     * same StoreManager.class monitor as initDatabases and the locked part of getInstance.
     */
    public static synchronized void resetInstance() {
        YZJLog.infoWithTag("yzj-db", "StoreManager reset");
        if (instance != null) {
            if (instance.writableDb != null && instance.writableDb.isOpen()) {
                instance.writableDb.close();
                instance.writableDb = null;
                YZJLog.infoWithTag("yzj-db", "StoreManager read write db close");
                // Logs the caller's stack at debug level to record which code path closed the
                // database.
                YZJLog.debug("yzj-db", Log.getStackTraceString(new Throwable()));
            }
            if (instance.readableDb != null && instance.readableDb.isOpen()) {
                instance.readableDb.close();
                instance.readableDb = null;
                YZJLog.infoWithTag("yzj-db", "StoreManager read db close");
            }
            instance = null;
        }
    }

    /**
     * The suffix is appended to the directory path directly, with no separator added.
     */
    public static String getDbPath() {
        return ECContextParameter.getDbPath() + "xt2";
    }

    /**
     * Calls initDatabases each time, so the handle returned is non-null unless opening it failed.
     */
    public SQLiteDatabase getWritableDbInstance() {
        initDatabases();
        return writableDb;
    }

    /**
     * Same reopen-on-demand rule as getWritableDbInstance, applied to the read handle.
     */
    public SQLiteDatabase getReadableDb() {
        initDatabases();
        return readableDb;
    }

    /**
     * Static nested helper; the context it keeps is passed to the StoreManager hook after creation
     * and after upgrade.
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {
        private final Context context;

        public DBOpenHelper(Context context, String fileName, int version,
                            byte[] password, SQLiteCipherSpec cipher) {
            // Hands the key and cipher spec to the library's encrypted-open constructor; the two
            // null arguments leave those options at the library defaults.
            super(context, fileName, password, cipher, null, version, null);
            this.context = context;
        }

        /**
         * Sets localGroupType on the given row ids in batches of at most 100 ids per UPDATE ...
         * WHERE _id IN (...). For example, 250 ids give lists of 100, 100 and 50, so three UPDATE
         * statements run. An empty set runs nothing.
         */
        private void updateLocalGroupType(SQLiteDatabase db, Set<Integer> ids, int type) {
            if (ids.size() > 0) {
                List<String> rowIDArray = new ArrayList<>();
                String rowIDs = "";
                int index = 0;
                int length = 100;
                boolean isFirst = true;
                for (int rowID : ids) {
                    // Before adding the 101st, 201st, and later ids, the full list is saved and a
                    // new one is started, so no IN list holds more than 100 ids.
                    if (index > 0 && index % length == 0) {
                        rowIDArray.add(rowIDs);
                        rowIDs = "";
                        isFirst = true;
                    }
                    if (!isFirst) {
                        rowIDs = rowIDs + ",";
                    }
                    rowIDs = rowIDs + rowID;
                    index++;
                    isFirst = false;
                }

                // Saves the last, possibly partial, list; after the loop it is always non-empty
                // because the set was non-empty.
                if (!TextUtils.isEmpty(rowIDs)) {
                    rowIDArray.add(rowIDs);
                }

                for (String idstring : rowIDArray) {
                    String sql = "update GroupCacheItem SET localGroupType = " + type + " Where _id IN (";
                    sql = sql + idstring + ")";
                    db.execSQL(sql);
                }
            }
        }

        /**
         * Adds nothing to the base configuration.
         */
        @Override
        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
        }

        /**
         * Creates the table of every store whose CREATE SQL is non-empty, in registration order,
         * then runs the creation hook; an SQLException anywhere is logged, not rethrown.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            YZJLog.infoWithTag("yzj-db", "StoreManager DBOpenHelper onCreate");
            try {
                for (Store store : (List<Store>) StoreManager.getStores()) {
                    if (!StringUtils.isEmpty(store.getCreateSQL())) {
                        createTableAndIndexes(db, store);
                    }
                }
                StoreManager.onStoresCreated(context, this, db);
            } catch (SQLException e) {
                YZJLog.errorWithThrowable("yzj-db", "appdb create error:", e);
            }
        }

        /**
         * Empties each store's table with an unconditional delete instead of dropping it, so the
         * schema from the newer version stays in place. onCreate then runs the create statements
         * again against those tables, and clearing both sync markers makes the data be fetched
         * again.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.infoWithTag("yzj-db", "StoreManager DBOpenHelper onDowngrade, from version " + oldVersion + " to " + newVersion);
            for (Store store : (List<Store>) StoreManager.getStores()) {
                String tablename = store.getStoreName();
                try {
                    // Each table has its own catch, so a missing table does not stop the others
                    // from being emptied.
                    db.delete(tablename, null, null);
                } catch (Exception e) {
                    YZJLog.errorException(e);
                }
            }
            onCreate(db);
            Cache.clearGroupLastFetchTime();
            ShellSPConfigModule.getInstance().setMsgUnreadLastUpdateTime("");
        }

        /**
         * Enables asynchronous WAL checkpoints. The tracer is removed before it is added so a
         * reopened database is not registered twice.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.setAsyncCheckpointEnabled(true);
            DatabaseTracer.removeTrace(db);
            DatabaseTracer.addTrace(db);
        }

        /**
         * Four phases: read the current table definitions, rebuild any registered table whose
         * definition changed, apply the version-gated fixes in the order written, and run the
         * hook.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            YZJLog.infoWithTag("yzj-db", "StoreManager DBOpenHelper onUpgrade, " + " old version:" + oldVersion + ", new version:" + newVersion);
            Map<String, String> tablename_sql = new HashMap<>();
            // Filtering on type "table" keeps indexes, views and triggers out of the map, which
            // holds table name mapped to the CREATE text that SQLite stored.
            String queryDbTablesSQL = "select name, sql from sqlite_master where type=?";
            Cursor c = null;
            try {
                c = db.rawQuery(queryDbTablesSQL, new String[]{"table"});
                // Steps by row count instead of testing moveToNext, so exactly getCount rows are
                // read.
                c.moveToFirst();
                int rowCount = c.getCount();
                int cursor = 0;
                while (cursor < rowCount) {
                    tablename_sql.put(c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("sql")));
                    c.moveToNext();
                    cursor++;
                }
            } catch (Exception e) {
                // If the query fails, the map can be partly filled; a table missing from it is
                // then handled as new and only has its CREATE statement run.
                YZJLog.verboseWithThrowable("yzj-db",e.getMessage(),e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            // Records the user key and the target version, for example "key_246", in preferences.
            UserPrefs.setDbUpdateTime(NetWorkManager.getInstance().getUserKey() + "_" + newVersion);

            for (Store store : (List<Store>) StoreManager.getStores()) {
                // MsgCacheItem is never rebuilt here, so its columns change only through the ALTER
                // TABLE blocks further down.
                if (!TextUtils.equals(MsgCacheItem.DUMY.getStoreName(), store.getStoreName())) {
                    String tmpTableName = store.getStoreName() + "_tmp";
                    boolean isNewTable = !tablename_sql.containsKey(store.getStoreName());
                    // Exact string equality: any textual difference from the CREATE text stored in
                    // sqlite_master, even whitespace, counts as a change and triggers a rebuild.
                    if (isNewTable || !store.getCreateSQL().equals(tablename_sql.get(store.getStoreName()))) {
                        // Runs inside the loop, once for each new or changed table, before that
                        // table is handled.
                        if (oldVersion < 213) {
                            db.execSQL(GroupCacheItem.DELETE_DUPLICATED_GROUP);
                        }
                        if (isNewTable) {
                            YZJLog.infoWithTag("yzj-db", store.getStoreName() + " isNewTable");
                            createTableAndIndexes(db, store);
                        } else {
                            // Set only when the rename works. If it fails, the old table is
                            // dropped and its rows are not carried over.
                            boolean reUseTempTable = false;
                            // 将旧表改成talbe_tmp
                            try {
                                db.execSQL("ALTER TABLE " + store.getStoreName() + " RENAME TO " + tmpTableName);
                                reUseTempTable = true;
                                YZJLog.infoWithTag("yzj-db", "move " + store.getStoreName() + " to tmptable");
                            } catch (Exception e) {
                                YZJLog.infoWithTag("yzj-db", "move exception, do: DROP TABLE IF EXISTS " + store.getStoreName());
                                db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName());
                            }

                            // 创建新表
                            createTableAndIndexes(db, store);

                            // 插入旧表数据
                            if (reUseTempTable) {
                                // Despite its name, this set holds the lowercased columns of the
                                // newly created table, which is the copy target.
                                Set<String> srcColumnNames = new HashSet<>();
                                try {
                                    // limit 1 is enough because only the column names are read,
                                    // and a cursor reports them even when no row comes back.
                                    c = db.rawQuery("select * from " + store.getStoreName() + " limit 1", new String[]{});
                                    c.moveToFirst();
                                    for (String name : c.getColumnNames()) {
                                        srcColumnNames.add(name.toLowerCase(Locale.US));
                                    }
                                } catch (Exception e) {
                                    YZJLog.verboseWithThrowable("yzj-db",e.getMessage(),e);
                                } finally {
                                    if (c != null && !c.isClosed()) {
                                        c.close();
                                    }
                                }

                                // Builds the columns that the old (renamed) table shares with the
                                // new one, in the old table's order. Example: old (_id, name, age)
                                // and new (_id, name, email) give "_id,name", so age is dropped
                                // and email gets its column default.
                                String targetColumns = "";

                                try {
                                    c = db.rawQuery("select * from " + tmpTableName + " limit 1", new String[]{});
                                    c.moveToFirst();
                                    for (String name : c.getColumnNames()) {
                                        name = name.toLowerCase(Locale.US);
                                        if (srcColumnNames.contains(name)) {
                                            if (targetColumns.length() > 0) {
                                                targetColumns += ",";
                                            }
                                            targetColumns += (name);
                                        }

                                    }
                                } catch (Exception e) {
                                    YZJLog.verboseWithThrowable("yzj-db",e.getMessage(),e);
                                } finally {
                                    if (c != null && !c.isClosed()) {
                                        c.close();
                                    }
                                }

                                // With no shared column nothing is copied, but the temporary table
                                // is still dropped below.
                                if (targetColumns.length() > 0) {
                                    YZJLog.infoWithTag("yzj-db", "move " + store.getStoreName() + " data");
                                    db.execSQL("insert into " + store.getStoreName() + " (" + targetColumns + ") select " + targetColumns + " from " + tmpTableName);
                                }
                                db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
                                YZJLog.infoWithTag("yzj-db", "DROP " + store.getStoreName() + " tmptable");
                            }
                        }
                    } else {
                        YZJLog.infoWithTag("yzj-db", store.getStoreName() + " not need update");
                    }
                }
            }

            // Each block below runs when the stored version is below its threshold. An upgrade
            // from 150 therefore runs every block from 154 on, in the order they are written.
            if (oldVersion < 34) {
                // Seeds the newer sort column from the old send time so existing groups keep their
                // order.
                db.execSQL("update GroupCacheItem set lastChangedTime = lastMsgSendTime");
            }

            if (oldVersion < 36) {
                ECUtils.clearCache();
            }

            if (oldVersion < 55) {
                // 微聊 置顶状态统一
                db.execSQL("update GroupCacheItem set stickFlag=10 where groupType=8");
            }

            if (oldVersion < 66) {
                // 清除公共号的消息内容
                try {
                    db.execSQL("delete from MsgCacheItem where groupId in (select groupId from GroupCacheItem where groupType=8)");
                    // 清除公共号的更新时间
                    db.execSQL("update GroupCacheItem set lastUpdateTime='' where groupType=8");
                } catch (Exception e) {
                    YZJLog.verboseWithThrowable("yzj-db",e.getMessage(),e);
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                // When both this block and the next run (oldVersion < 66), the public-account row
                // ends with stickFlag 5 and status 7, because the next block overwrites the flag.
                db.execSQL("update GroupCacheItem set stickFlag=0, status=7 where groupId='Android_PublicAccount'");
            }

            if (oldVersion < 67) {
                db.execSQL("update GroupCacheItem set stickFlag=5, status=7 where groupId='Android_PublicAccount'");
            }

            // Computes a participants MD5 for every group with at most 20 participants and writes
            // it in batched UPDATEs. Groups with more than 20 participants keep their current
            // value. For example, 120 qualifying groups give three statements covering 50, 50 and
            // 20 groups.
            if (oldVersion < 154) {
                try {
                    long update_count_sql_begin_time = System.currentTimeMillis();
                    // GROUP_CONCAT joins with "," by default, which is why the value is split on
                    // commas below.
                    String sql = "select groupId,GROUP_CONCAT(personId) as personIds from participantCacheItem group by(groupId) having count(personId) <= 20";

                    c = db.rawQuery(sql, null);

                    int rowCount = c.getCount();
                    List<String> personIds = new ArrayList<>();
                    // 先算出每个群的成员md5
                    List<Pair<String, String>> groupId_personAlgorithmIds = new ArrayList<>(rowCount);
                    while (c.moveToNext()) {
                        // Rows are used only when both aliased columns exist in the cursor.
                        if (c.getColumnIndex("personIds") != -1 && c.getColumnIndex("groupId") != -1) {
                            String ids = c.getString(c.getColumnIndex("personIds"));
                            personIds.clear();
                            personIds.addAll(Arrays.asList(ids.split(",")));
                            String personAlgorithmIds = CreateGroupAction.getParticipantsMd5(personIds);
                            String groupId = c.getString(c.getColumnIndex("groupId"));
                            groupId_personAlgorithmIds.add(new Pair<>(groupId, personAlgorithmIds));
                        }
                    }

                    int count_sql = groupId_personAlgorithmIds.size();
                    // 一次最多只能更新50个
                    int max_num_for_one_sql = 50;
                    // 分批执行update
                    int count_sql_update = rowCount / max_num_for_one_sql + (rowCount % max_num_for_one_sql > 0 ? 1 : 0);
                    for (int i = 0; i < count_sql_update; i++) {
                        StringBuilder sqlString = new StringBuilder();
                        sqlString.append("update GroupCacheItem set participantsMD5 = ");
                        sqlString.append("case groupId ");
                        // 每一个sql执行的词句，没有条件where判断
                        for (int whenthen_cursor = 0; whenthen_cursor < max_num_for_one_sql; whenthen_cursor++) {
                            int pos = i * max_num_for_one_sql + whenthen_cursor;
                            // 排除最后一条sql不繁满50
                            if (pos < count_sql) {
                                // Group ids and hashes are inlined as quoted literals, so the CASE
                                // maps each listed groupId to its own hash.
                                sqlString.append(" when '");
                                sqlString.append(groupId_personAlgorithmIds.get(pos).first);
                                sqlString.append("' then '");
                                sqlString.append(groupId_personAlgorithmIds.get(pos).second + "'");
                            } else {
                                break;
                            }
                        }
                        // sql语句 收尾where 判断
                        sqlString.append(" end where groupId in (");
                        // 每一个sql执行的where判断，没有词句
                        for (int where_cursor = 0; where_cursor < max_num_for_one_sql; where_cursor++) {
                            int pos = i * max_num_for_one_sql + where_cursor;
                            // 排除最后一条sql不繁满50
                            if (pos < count_sql) {
                                sqlString.append("'" + groupId_personAlgorithmIds.get(pos).first + "'");
                                sqlString.append(",");
                            } else {
                                break;
                            }
                        }

                        // 删除掉 逗号
                        sqlString.deleteCharAt(sqlString.length() - 1);
                        // sql语句 收尾
                        sqlString.append(")");

                        db.execSQL(sqlString.toString());
                    }
                    long update_count_sql_end_time = System.currentTimeMillis();
                    YZJLog.infoWithTag("yzj-db", "更新md5整个流程结束更新时间==" + (update_count_sql_end_time - update_count_sql_begin_time) / 1000.0 + "秒" + "  count=" + rowCount);
                } catch (Exception exception) {
                    YZJLog.errorWithThrowable("yzj-db", exception.getMessage(), exception);
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            }

            if (oldVersion < 159) {
                // These statements have no catch, so a column that already exists makes the
                // upgrade throw.
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationState INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translation VARCHAR");
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationExtra VARCHAR");
            }

            // Each ALTER has its own try, so a column that already exists (SQLite rejects
            // duplicate column names) does not stop the others from being added.
            if (oldVersion < 165) {
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN filePath VARCHAR");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN syncFlag INTEGER NOT NULL DEFAULT 1");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN preFetchFlag INTEGER NOT NULL DEFAULT 0");
                } catch (Exception e) {
                }
            }
            if (oldVersion < 172) {
                try {
                    // Adds the same three columns as the 159 block, each guarded, so files that
                    // already have them just swallow the error.
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationState INTEGER NOT NULL DEFAULT 0");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translation VARCHAR");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN translationExtra VARCHAR");
                } catch (Exception e) {
                }
            }

            if (oldVersion < 175) {
                //给MsgCacheItem 添加clientMsgId
                db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN clientMsgId VARCHAR");
            }

            if (oldVersion < 179) {
                try {
                    // Adds the same column as the 175 block, guarded so a file that already has it
                    // carries on.
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN clientMsgId VARCHAR");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN clientMsgId 异常：" + e.getMessage());
                }
            }

            if (oldVersion < 196) {
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN originalGroupId VARCHAR");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN originalGroupId 异常：" + e.getMessage());
                }
            }

            // Drops the old indexes by name and recreates them with openId and eid in the keys;
            // each DROP runs just before its CREATE, so the one CREATE without IF NOT EXISTS does
            // not clash.
            if (oldVersion < 213) {
                db.execSQL("DROP INDEX IF EXISTS PersonCacheItemPID;");
                db.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid, openId);");

                db.execSQL("DROP INDEX IF EXISTS RelatedPersonCacheItemIndex;");
                db.execSQL("CREATE UNIQUE INDEX if not exists RelatedPersonCacheItemIndex ON RelatedPersonCacheItem(personId, openId, eid);");

                db.execSQL("DROP INDEX IF EXISTS ParticipantCacheItemGI;");
                db.execSQL("CREATE INDEX ParticipantCacheItemGI ON ParticipantCacheItem(groupId, openId, eid);");

                db.execSQL("DROP INDEX IF EXISTS RecentContactCacheItem_Temp;");
                db.execSQL("CREATE UNIQUE INDEX if not exists RecentContactCacheItem_Temp ON RecentContactCacheItem(personId, eid, openId);");
            }

            // Recomputes localGroupType for the selected rows. groupType 1 always becomes 1.
            // groupType 3 becomes 1 only when isBotPrefixed confirms the id matched by LIKE. Any
            // other selected row, such as one with groupType 2 and localGroupType 1, is reset to
            // 0.
            if (oldVersion < 212) {
                System.currentTimeMillis();
                String sql = "select _id, groupId, groupType from GroupCacheItem where groupType = 1 or (groupType = 3 and groupId like 'BOT%') or localGroupType = 1";

                c = db.rawQuery(sql, null);

                // Used as sets of row ids: only keySet is passed on and the values are ignored.
                Map<Integer, Integer> whereInLocalGroupType1 = new HashMap<>();
                Map<Integer, Integer> whereInLocalGroupType0 = new HashMap<>();
                int tableRowId;
                String groupId;
                int groupType;
                while (c.moveToNext()) {
                    tableRowId = c.getInt(0);
                    groupId = c.getString(1);
                    groupType = c.getInt(2);
                    if (groupType == 3 && MessageConstantCopy.isBotPrefixed(groupId)) {
                        whereInLocalGroupType1.put(tableRowId, 1);
                        continue;
                    }
                    if (groupType == 1) {
                        whereInLocalGroupType1.put(tableRowId, 1);
                        continue;
                    }
                    whereInLocalGroupType0.put(tableRowId, 0);

                }
                c.close();

                // Both passes run in one transaction, so all the batched UPDATEs are committed
                // together.
                db.beginTransaction();

                updateLocalGroupType(db, whereInLocalGroupType1.keySet(), 1);
                updateLocalGroupType(db, whereInLocalGroupType0.keySet(), 0);

                db.setTransactionSuccessful();
                db.endTransaction();
            }

            if (oldVersion < 221) {
                //给MsgCacheItem 添加reminderCount
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN reminderCount INTEGER NOT NULL DEFAULT -1");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN reminderCount 异常：" + e.getMessage());
                }
            }

            if (oldVersion < 230) {
                //给MsgCacheItem 添加msgEdit
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN msgEdit VARCHAR");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN msgEdit 异常：" + e.getMessage());
                }
            }

            // Removes five tables by name, each only if it exists; one catch covers all five, so a
            // failure skips the ones after it.
            if (oldVersion < 236) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS signremindNewinfos");
                    db.execSQL("DROP TABLE IF EXISTS signconfigoffline");
                    db.execSQL("DROP TABLE IF EXISTS checkinsigndb");
                    db.execSQL("DROP TABLE IF EXISTS checkinpointdb");
                    db.execSQL("DROP TABLE IF EXISTS checkinsignofflinedb");
                } catch (Exception e) {
                    YZJLog.errorWithException("yzj-db", e);
                }
            }

            // Written before the 240 to 242 blocks, so for an old file this column is added ahead
            // of theirs; each block still depends only on oldVersion.
            if (oldVersion < 244) {
                //给MsgCacheItem 添加msgStreamEdit
                try {
                    db.execSQL("ALTER TABLE MsgCacheItem ADD COLUMN msgStreamEdit VARCHAR");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN msgStreamEdit 异常：" + e.getMessage());
                }
            }

            if (oldVersion < 240) {
                //给GroupRobotCacheItem 添加reply优先级
                try {
                    db.execSQL("ALTER TABLE GroupRobotCacheItem ADD COLUMN replyPriority VARCHAR");
                    YZJLog.logDebug("edmund", "GroupRobotCacheItem ADD COLUMN replyPriority success：");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN replyPriority 异常：" + e.getMessage());
                }
            }

            if (oldVersion < 241) {
                //GroupCacheItem增加最后一条消息的json
                try {
                    db.execSQL("ALTER TABLE GroupCacheItem ADD COLUMN lastMsgJson VARCHAR");
                    YZJLog.logDebug("edmund", "GroupCacheItem ADD COLUMN lastMsgJson success：");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN lastMsgJson 异常：" + e.getMessage());
                }
            }

            if (oldVersion < 242) {
                //给GroupRobotCacheItem 添加reply开关
                try {
                    db.execSQL("ALTER TABLE GroupRobotCacheItem ADD COLUMN replyEnable VARCHAR");
                    YZJLog.logDebug("edmund", "GroupRobotCacheItem ADD COLUMN replyEnable success：");
                } catch (Exception e) {
                    YZJLog.logDebug("edmund", "ADD COLUMN replyEnable 异常：" + e.getMessage());
                }
            }

            // 新索引已有再次创建不会引起性能问题
            if (oldVersion < 245) {
                // 联系人新索引
                db.execSQL("CREATE INDEX IF NOT EXISTS PersonCacheItem_openId_eid ON PersonCacheItem(openId, eid);");
                // 最近联系人新索引
                db.execSQL("CREATE INDEX IF NOT EXISTS RecentContactCacheItem_openId_eid ON RecentContactCacheItem(openId, eid);");
                db.execSQL("CREATE INDEX IF NOT EXISTS RecentContactCacheItem_lastUseTime ON RecentContactCacheItem(lastUseTime);");
                // 群和最后一条消息
                db.execSQL("CREATE INDEX IF NOT EXISTS ParticipantCacheItem_personId_groupId ON ParticipantCacheItem(personId, groupId);");
                // The index statements come from GroupCacheItem, so the same SQL is shared with
                // its table definition.
                db.execSQL(GroupCacheItem.SQL_INDEX_LAST_CHANGE_TIME);
                db.execSQL(GroupCacheItem.SQL_INDEX_UNREAD_LAST_CHANGE_TIME);
            }
            // Matches the version passed to the helper in initOpenHelper, so this block runs on
            // every upgrade to the current schema.
            if (oldVersion < 246) {
                // 消息查询
                db.execSQL(MsgCacheItem.SQL_INDEX_GROUPID_SENDTIME);
                // 人员头像
                db.execSQL("CREATE INDEX IF NOT EXISTS PersonAvatarFrameItem_oid ON PersonAvatarFrameItem(oid)");
                db.execSQL("CREATE INDEX IF NOT EXISTS GroupRobotCacheItem_groupId_robotId ON GroupRobotCacheItem(groupId, robotId)");
                db.execSQL("CREATE INDEX IF NOT EXISTS GroupRobotCacheItem_robotId ON GroupRobotCacheItem(robotId)");
                // 文件下载信息查询
                db.execSQL("CREATE INDEX IF NOT EXISTS FileDownload_fileKey ON FileDownload(fileKey)");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileDownload_fileName ON FileDownload(fileName)");
                db.execSQL("CREATE INDEX IF NOT EXISTS FileDownload_displayName ON FileDownload(displayName)");
            }

            // Same hook as after onCreate, so upgraded and newly created files end in the same
            // step.
            onStoresCreated(context, this, db);
        }

    }
}
