/*
 * Opens and checks the SQLite file behind the recent-emoji store. A RoomOpenHelper delegate
 * creates the single recent_emojis table, records IDENTITY_HASH in room_master_table and compares
 * the live table with the expected columns, while recentEmojiDao hands out one shared
 * RecentEmojiDao_Impl. The invalidation tracker is bound in onOpen and watches recent_emojis, so
 * observers of that table learn of writes. clearAllTables empties the table off the main thread.
 */
package com.galvonex.im.recentemoji;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of RecentEmojiDatabase: the one table recent_emojis at version 1, in the
 * form MtpDatabase_Impl takes for its tables.
 */
public final class RecentEmojiDatabase_Impl extends RecentEmojiDatabase {

    /**
     * Written into room_master_table when the tables are created and passed to RoomOpenHelper as
     * both the current and the legacy hash; on open, a stored hash that differs means the file's
     * schema does not match this class.
     */
    private static final String IDENTITY_HASH = "5d0b6c2f3a1e4c7d9b8a0f1e2d3c4b5a";

    /**
     * Created lazily by recentEmojiDao; volatile so that the unlocked first read sees a fully
     * built instance.
     */
    private volatile RecentEmojiDao _recentEmojiDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is the schema version; a file at another version goes through Room's
        // migration path.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_emojis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personId` TEXT, `emojiId` TEXT, `type` INTEGER NOT NULL, `lastUseTs` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row under the fixed id, so running this again leaves
                // a single stored hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `recent_emojis`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored and the tracker bound to it here, before observers can
                // be told of writes to the table.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected shape: id is the NOT NULL primary key at position 1, personId and
                // emojiId may be null, and type, lastUseTs and count are NOT NULL. The two empty
                // sets mean no foreign keys and no indices are expected, so an index added to the
                // table without updating this check fails validation.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("personId", new TableInfo.Column("personId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("emojiId", new TableInfo.Column("emojiId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("lastUseTs", new TableInfo.Column("lastUseTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expected = new TableInfo("recent_emojis", columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo found = TableInfo.read(db, "recent_emojis");
                // A mismatch returns a failed result whose message lists the expected and the
                // found columns; Room then refuses to open the database.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "recent_emojis(com.galvonex.im.recentemoji.RecentEmojiEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views; only recent_emojis is tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "recent_emojis");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database was built to allow that.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `recent_emojis`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint and then a VACUUM give the freed
            // pages back; the VACUUM runs only outside a transaction because SQLite rejects it
            // inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(RecentEmojiDao.class, RecentEmojiDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public RecentEmojiDao recentEmojiDao() {
        // Double-checked locking: once the DAO exists, this fast path skips the lock.
        if (_recentEmojiDao != null) {
            return _recentEmojiDao;
        }
        synchronized (this) {
            if (_recentEmojiDao == null) {
                _recentEmojiDao = new RecentEmojiDao_Impl(this);
            }
            return _recentEmojiDao;
        }
    }
}
