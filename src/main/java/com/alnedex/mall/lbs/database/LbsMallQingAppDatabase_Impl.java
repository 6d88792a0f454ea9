/*
 * Builds the Room database over three tables: an app catalogue with an auto-increment id, a
 * per-user list of often-used apps keyed by (userId, appId), and a per-user home layout.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates the tables
 * and stores the schema identity. createInvalidationTracker names the tables whose changes notify
 * observers. The two DAO getters each lazily build one DAO that runs against this database.
 * clearAllTables empties all three tables in one transaction and then compacts the file.
 */
package com.alnedex.mall.lbs.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.alnedex.mall.lbs.interfaces.ClientHomeQingAppDao;
import com.alnedex.mall.lbs.interfaces.ClientHomeQingAppDao_Impl;
import com.alnedex.mall.lbs.interfaces.LbsMallQingAppDao;
import com.alnedex.mall.lbs.interfaces.LbsMallQingAppDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LbsMallQingAppDatabase_Impl extends LbsMallQingAppDatabase {
    // Volatile so that a DAO built under the lock in its getter is seen fully constructed by
    // threads that read the field without locking.
    private volatile LbsMallQingAppDao _lbsMallQingAppDao;

    private volatile ClientHomeQingAppDao _clientHomeQingAppDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // This is version 1 of the schema. The identity hash passed as the last two arguments is
        // compared with the one stored in room_master_table when an existing file is opened. If
        // the stored hash matches neither argument, opening fails with an IllegalStateException.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // The ids here are AUTOINCREMENT, so SQLite keeps the highest id ever used in
                // sqlite_sequence and never reuses it, even after rows are deleted. Columns
                // declared NOT NULL reject null, and the others accept it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mall_all_qing_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gseq` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `supportDesc` TEXT, `deskShow` TEXT, `fType` INTEGER NOT NULL, `appName` TEXT, `pid` TEXT, `type` TEXT, `tagName` TEXT, `categoryName` TEXT, `tags` TEXT, `openType` INTEGER NOT NULL, `cseq` INTEGER NOT NULL, `applogo` TEXT, `webUrl` TEXT, `appType` INTEGER NOT NULL, `appDesc` TEXT, `deskUrl` TEXT, `appAdress` TEXT, `webShow` TEXT, `oauth` TEXT, `isSelf` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `appEnName` TEXT, `userId` TEXT)");
                // This table has no id column: a row is identified by the pair (userId, appId). A
                // second insert of the same pair collides with the first, and what happens then is
                // up to the DAO's conflict strategy.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mall_person_common_often_app` (`supportDesc` TEXT, `deskShow` TEXT, `fAppAdress` TEXT, `fType` INTEGER NOT NULL, `appName` TEXT, `fWebUrl` TEXT, `appEnName` TEXT, `fDeskUrl` TEXT, `type` TEXT, `categoryName` TEXT, `openType` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `applogo` TEXT, `webUrl` TEXT, `appType` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `appDesc` TEXT, `deskUrl` TEXT, `appAdress` TEXT, `webShow` TEXT, `oauth` TEXT, `isSelf` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `userId` TEXT, PRIMARY KEY(`userId`, `appId`))");
                // Only the auto-increment id is the key, so one user can have several rows;
                // nothing in the schema ties userId to a single row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mall_client_home` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT, `singleLine` INTEGER, `apps` TEXT)");
                // The master table holds the schema identity in one fixed row; INSERT OR REPLACE
                // keeps it a single row however often this runs.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '31e34197397d8c4c561653377daf08ed')");
            }

            // Leaves room_master_table in place. RoomOpenHelper calls this for a destructive
            // migration and then rebuilds through createAllTables, so every row in the three
            // tables is lost.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Drop order does not matter here, since no foreign keys link the tables.
                db.execSQL("DROP TABLE IF EXISTS `mall_all_qing_app`");
                db.execSQL("DROP TABLE IF EXISTS `mall_person_common_often_app`");
                db.execSQL("DROP TABLE IF EXISTS `mall_client_home`");
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Stores the open handle and starts the invalidation tracker on it; observed
                // queries get change notices only once this has run.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Drops Room's FTS content-sync triggers before migrating; this schema has no FTS
                // tables, so none are expected to exist.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            // RoomOpenHelper calls this to check the file. The expected shape of each table is
            // built and compared with what the file holds. The first mismatch ends the check with
            // a failed result naming the table, its entity class and both shapes, and opening then
            // fails; tables after it are not checked.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
            // 27 is this table's column count. Each column of the CREATE statement must appear
            // once here with the same type, nullability and key position, or the comparison fails.
            final HashMap<String, TableInfo.Column> _columnsAllQingApp = new HashMap<String, TableInfo.Column>(27);
            // The arguments are name, type affinity, NOT NULL, position in the primary key (0 when
            // not part of it), and a null default value. id has NOT NULL false and position 1,
            // matching its CREATE clause, which declares no NOT NULL.
            _columnsAllQingApp.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("gseq", new TableInfo.Column("gseq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("appId", new TableInfo.Column("appId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("supportDesc", new TableInfo.Column("supportDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("deskShow", new TableInfo.Column("deskShow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("fType", new TableInfo.Column("fType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("tagName", new TableInfo.Column("tagName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("openType", new TableInfo.Column("openType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("cseq", new TableInfo.Column("cseq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("applogo", new TableInfo.Column("applogo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("appDesc", new TableInfo.Column("appDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("deskUrl", new TableInfo.Column("deskUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("appAdress", new TableInfo.Column("appAdress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("webShow", new TableInfo.Column("webShow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("oauth", new TableInfo.Column("oauth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("isSelf", new TableInfo.Column("isSelf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("appEnName", new TableInfo.Column("appEnName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAllQingApp.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The expected foreign-key and index sets are empty, matching a CREATE statement that
            // declares neither.
            final HashSet<TableInfo.ForeignKey> _foreignKeysAllQingApp = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesAllQingApp = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAllQingApp = new TableInfo("mall_all_qing_app", _columnsAllQingApp, _foreignKeysAllQingApp, _indicesAllQingApp);
            // TableInfo.read queries the file's actual columns, foreign keys and indices, and
            // equals compares them with the expected shape.
            final TableInfo _existingAllQingApp = TableInfo.read(db, "mall_all_qing_app");
            if (!_infoAllQingApp.equals(_existingAllQingApp)) {
              return new RoomOpenHelper.ValidationResult(false, "mall_all_qing_app(com.alnedex.mall.lbs.entity.AllQingApp).\n"
                      + " Expected:\n" + _infoAllQingApp + "\n"
                      + " Found:\n" + _existingAllQingApp);
            }
            final HashMap<String, TableInfo.Column> _columnsPersonCommonOftenQingApp = new HashMap<String, TableInfo.Column>(24);
            _columnsPersonCommonOftenQingApp.put("supportDesc", new TableInfo.Column("supportDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("deskShow", new TableInfo.Column("deskShow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("fAppAdress", new TableInfo.Column("fAppAdress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("fType", new TableInfo.Column("fType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("fWebUrl", new TableInfo.Column("fWebUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("appEnName", new TableInfo.Column("appEnName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("fDeskUrl", new TableInfo.Column("fDeskUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("openType", new TableInfo.Column("openType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("applogo", new TableInfo.Column("applogo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("webUrl", new TableInfo.Column("webUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // appId at key position 2 and userId at position 1 mirror PRIMARY KEY(`userId`,
            // `appId`); changing the order in only one place makes validation fail.
            _columnsPersonCommonOftenQingApp.put("appId", new TableInfo.Column("appId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("appDesc", new TableInfo.Column("appDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("deskUrl", new TableInfo.Column("deskUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("appAdress", new TableInfo.Column("appAdress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("webShow", new TableInfo.Column("webShow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("oauth", new TableInfo.Column("oauth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("isSelf", new TableInfo.Column("isSelf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPersonCommonOftenQingApp.put("userId", new TableInfo.Column("userId", "TEXT", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysPersonCommonOftenQingApp = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesPersonCommonOftenQingApp = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoPersonCommonOftenQingApp = new TableInfo("mall_person_common_often_app", _columnsPersonCommonOftenQingApp, _foreignKeysPersonCommonOftenQingApp, _indicesPersonCommonOftenQingApp);
            final TableInfo _existingPersonCommonOftenQingApp = TableInfo.read(db, "mall_person_common_often_app");
            if (!_infoPersonCommonOftenQingApp.equals(_existingPersonCommonOftenQingApp)) {
              return new RoomOpenHelper.ValidationResult(false, "mall_person_common_often_app(com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp).\n"
                      + " Expected:\n" + _infoPersonCommonOftenQingApp + "\n"
                      + " Found:\n" + _existingPersonCommonOftenQingApp);
            }
            final HashMap<String, TableInfo.Column> _columnsClientHomeQingApp = new HashMap<String, TableInfo.Column>(4);
            _columnsClientHomeQingApp.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsClientHomeQingApp.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // singleLine is a nullable INTEGER, so NOT NULL is false here even though its type is
            // INTEGER.
            _columnsClientHomeQingApp.put("singleLine", new TableInfo.Column("singleLine", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsClientHomeQingApp.put("apps", new TableInfo.Column("apps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysClientHomeQingApp = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesClientHomeQingApp = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoClientHomeQingApp = new TableInfo("mall_client_home", _columnsClientHomeQingApp, _foreignKeysClientHomeQingApp, _indicesClientHomeQingApp);
            final TableInfo _existingClientHomeQingApp = TableInfo.read(db, "mall_client_home");
            if (!_infoClientHomeQingApp.equals(_existingClientHomeQingApp)) {
              return new RoomOpenHelper.ValidationResult(false, "mall_client_home(com.alnedex.mall.lbs.entity.ClientHomeQingApp).\n"
                      + " Expected:\n" + _infoClientHomeQingApp + "\n"
                      + " Found:\n" + _existingClientHomeQingApp);
            }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "31e34197397d8c4c561653377daf08ed", "31e34197397d8c4c561653377daf08ed");
        // The callback is attached to a configuration carrying the context and the database name,
        // and the factory from config turns that configuration into the helper Room uses.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so the tracker watches just the three named
        // tables; a table left off this list would change without notifying observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mall_all_qing_app", "mall_person_common_often_app", "mall_client_home");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        // getWritableDatabase opens the file if needed, running the open callbacks above first.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together. If one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls all of them back.
            super.beginTransaction();
            // DELETE keeps sqlite_sequence, so after clearing a table whose largest id was 10, the
            // next insert still gets 11.
            _db.execSQL("DELETE FROM `mall_all_qing_app`");
            _db.execSQL("DELETE FROM `mall_person_common_often_app`");
            _db.execSQL("DELETE FROM `mall_client_home`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // With write-ahead logging the deletions may still sit in the WAL file; a FULL
            // checkpoint copies them into the main file before compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. When this is called within an outer
            // transaction, endTransaction above only closes the nested level, and compaction is
            // skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the converter classes its implementation reports needing, so Room can
        // match them against the converters given to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LbsMallQingAppDao.class, LbsMallQingAppDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ClientHomeQingAppDao.class, ClientHomeQingAppDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public LbsMallQingAppDao getLbsMallQingAppDao() {
        // Double-checked lazy creation: the unlocked read returns an existing DAO cheaply, and the
        // second check under the lock keeps two racing threads from building two instances.
        if (_lbsMallQingAppDao != null) {
            return _lbsMallQingAppDao;
        } else {
            synchronized (this) {
                if (_lbsMallQingAppDao == null) {
                    _lbsMallQingAppDao = new LbsMallQingAppDao_Impl(this);
                }
                return _lbsMallQingAppDao;
            }
        }
    }

    @Override
    public ClientHomeQingAppDao getClientHomeQingAppDao() {
        // Same double-checked pattern as getLbsMallQingAppDao, using its own field.
        if (_clientHomeQingAppDao != null) {
            return _clientHomeQingAppDao;
        } else {
            synchronized (this) {
                if (_clientHomeQingAppDao == null) {
                    _clientHomeQingAppDao = new ClientHomeQingAppDao_Impl(this);
                }
                return _clientHomeQingAppDao;
            }
        }
    }
}
