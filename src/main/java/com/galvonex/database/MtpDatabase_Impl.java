/*
 * Backs the MtpDatabase with ten SQLite tables: it creates, drops, validates and empties them, and
 * lazily builds one DAO per table family. RoomOpenHelper drives the inner delegate. On a new file,
 * createAllTables builds the tables and onCreate runs. On a version change, onPreMigrate runs,
 * then the two auto-migrations, then onPostMigrate, and the result is checked by onValidateSchema.
 * Every open ends in onOpen. The same ten table names appear in createAllTables, dropAllTables,
 * onValidateSchema, clearAllTables and createInvalidationTracker, and must stay in agreement
 * across all five. Each DAO getter passes this database to its DAO and caches the DAO in a
 * volatile field.
 */
package com.galvonex.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alnedex.assistant.db.dao.AssistantMessageDao;
import com.alnedex.assistant.db.dao.AssistantMessageDao_Impl;
import com.alnedex.assistant.db.dao.AssistantMsgSliceDao;
import com.alnedex.assistant.db.dao.AssistantMsgSliceDao_Impl;
import com.alnedex.assistant.db.dao.AssistantSpaceDao;
import com.alnedex.assistant.db.dao.AssistantSpaceDao_Impl;
import com.alnedex.assistant.db.dao.AssistantTaskDao;
import com.alnedex.assistant.db.dao.AssistantTaskDao_Impl;
import com.galvonex.database.dao.BpmCardDao;
import com.galvonex.database.dao.BpmCardDao_Impl;
import com.galvonex.database.dao.EmojiDao;
import com.galvonex.database.dao.EmojiDao_Impl;
import com.galvonex.database.dao.FileMappingDao;
import com.galvonex.database.dao.FileMappingDao_Impl;
import com.galvonex.database.dao.GroupDynamicDao;
import com.galvonex.database.dao.GroupDynamicDao_Impl;
import com.galvonex.database.dao.HybridStorageDao;
import com.galvonex.database.dao.HybridStorageDao_Impl;
import com.galvonex.database.dao.LightAppDao;
import com.galvonex.database.dao.LightAppDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MtpDatabase_Impl extends MtpDatabase {

   /**
    * Each DAO field starts null and is filled at most once by its getter under the lock on this.
    * The field is volatile, so the getter's unlocked first read sees either null or a fully built
    * DAO that another thread stored.
    */
   private volatile AssistantSpaceDao assistantSpaceDao;
   private volatile AssistantTaskDao assistantTaskDao;
   private volatile AssistantMessageDao assistantMessageDao;
   private volatile AssistantMsgSliceDao assistantMsgSliceDao;
    /**
     * Filled by getBpmCardDao; it follows the same once-only, volatile rule as the fields above.
     */
    private volatile BpmCardDao _bpmCardDao;

    /**
     * Gives RoomOpenHelper the schema steps it calls at create, migrate and open time. The version
     * given here is what the underlying SQLite helper compares with the version stored in the
     * file, which decides whether a migration runs.
     */
    class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        OpenHelperDelegate(int version) {
            super(version);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
            // IF NOT EXISTS leaves an existing table untouched when this runs again. Column names,
            // types, NOT NULL flags, defaults and key order here must match the expectations built
            // in onValidateSchema, or validation reports a mismatch.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `bpm_card` (`msgId` TEXT NOT NULL, `cardId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `cardJson` TEXT NOT NULL, `expandedJson` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `needUpdate` INTEGER NOT NULL, `interfaceVersion` TEXT NOT NULL DEFAULT '', `fdVersionId` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`msgId`))");
            // msgId is the primary key, so this index gives lookups by cardId a path other than a
            // full table scan.
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_bpm_card_cardId` ON `bpm_card` (`cardId`)");
            // The composite key lets one emojiId appear in several packs but only once within a
            // pack. An insert of a duplicate (pack, emojiId) pair violates the key.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `emoji` (`pack` TEXT NOT NULL, `emojiId` TEXT NOT NULL, `emojiType` INTEGER NOT NULL, `emojiOrder` INTEGER NOT NULL, `lastTime` INTEGER NOT NULL, `sThumbnailId` TEXT NOT NULL, `dThumbnailId` TEXT NOT NULL, `md5` TEXT NOT NULL, PRIMARY KEY(`pack`, `emojiId`))");
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `file_mapping` (`fileId` TEXT NOT NULL, `localPath` TEXT NOT NULL, PRIMARY KEY(`fileId`))");
            // Only one row can exist per (groupId, dynamicType) pair. params and localParams are
            // the only columns here that may hold NULL.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `group_dynamic` (`groupId` TEXT NOT NULL, `dynamicType` TEXT NOT NULL, `personId` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `modifierId` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `closeTime` INTEGER NOT NULL, `sourceId` TEXT NOT NULL, `params` TEXT, `localParams` TEXT, PRIMARY KEY(`groupId`, `dynamicType`))");
            // Keyed by (appId, key), so each app holds at most one value per key.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `hybrid_storage` (`appId` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, `valueLength` INTEGER NOT NULL, PRIMARY KEY(`appId`, `key`))");
            // One row per appId. The table declares no secondary index, so queries on other
            // columns scan the table.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `light_app` (`appId` TEXT NOT NULL, `appName` TEXT NOT NULL, `appType` INTEGER NOT NULL, `appActionMode` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`appId`))");
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `assistant_space` (`spaceId` TEXT NOT NULL, `name` TEXT NOT NULL, `status` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `defaultSpace` INTEGER NOT NULL, `createdAt` TEXT, `createdAtMs` INTEGER NOT NULL, `updatedAt` TEXT, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`spaceId`))");
            // SQLite can use a composite index when a query fixes its leading columns. For
            // example, it can use this one for status alone or for status plus sortOrder, but not
            // for sortOrder alone.
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_space_status_sortOrder_updatedAtMs` ON `assistant_space` (`status`, `sortOrder`, `updatedAtMs`)");
            // Timestamps come in pairs: a nullable TEXT column and a NOT NULL INTEGER millisecond
            // column, as in lastMessageAt and lastMessageAtMs.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `assistant_task` (`taskId` TEXT NOT NULL, `spaceId` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `defaultTask` INTEGER NOT NULL, `pendingConfirm` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `lastMessageId` TEXT, `lastMessageAt` TEXT, `lastMessageAtMs` INTEGER NOT NULL, `lastMessagePreview` TEXT, `lastReadMessageId` TEXT, `archivedAt` TEXT, `deletedAt` TEXT, `updatedAt` TEXT, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`taskId`))");
            // Both task indexes lead with spaceId, so either can serve a lookup that fixes only
            // spaceId.
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_task_spaceId_isDeleted_status` ON `assistant_task` (`spaceId`, `isDeleted`, `status`)");
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_task_spaceId_isPinned_lastMessageAtMs` ON `assistant_task` (`spaceId`, `isPinned`, `lastMessageAtMs`)");
            // msgId is the primary key. clientMsgId is nullable and gets its own index below.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `assistant_message` (`msgId` TEXT NOT NULL, `taskId` TEXT NOT NULL, `clientMsgId` TEXT, `fromUserId` TEXT, `nickname` TEXT, `msgType` INTEGER NOT NULL, `content` TEXT NOT NULL, `msgLen` INTEGER NOT NULL, `paramJson` TEXT, `sendTime` INTEGER NOT NULL, `status` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `role` TEXT NOT NULL, `msgStreamEdit` TEXT, `msgStreamVote` TEXT, `msgEdit` TEXT, `sourceMsgId` TEXT, PRIMARY KEY(`msgId`))");
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_message_taskId_sendTime` ON `assistant_message` (`taskId`, `sendTime`)");
            // The primary key already covers msgId alone, and this index pairs it with taskId as
            // the leading column.
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_message_taskId_msgId` ON `assistant_message` (`taskId`, `msgId`)");
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_message_clientMsgId` ON `assistant_message` (`clientMsgId`)");
            // AUTOINCREMENT makes SQLite hand out ids larger than any id used before, so the id of
            // a deleted slice is not given out again.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `assistant_msg_slice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT NOT NULL, `beginMsgId` TEXT NOT NULL, `beginMsgTime` INTEGER NOT NULL, `endMsgId` TEXT NOT NULL, `endMsgTime` INTEGER NOT NULL)");
            // Three slice indexes all lead with taskId: one for time ranges, and one each for the
            // begin and end message ids.
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_msg_slice_taskId_beginMsgTime_endMsgTime` ON `assistant_msg_slice` (`taskId`, `beginMsgTime`, `endMsgTime`)");
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_msg_slice_taskId_beginMsgId` ON `assistant_msg_slice` (`taskId`, `beginMsgId`)");
            supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_msg_slice_taskId_endMsgId` ON `assistant_msg_slice` (`taskId`, `endMsgId`)");
            // Room's bookkeeping table, created beside the entity tables.
            supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. The stored hash must
            // equal the first hash passed to RoomOpenHelper in createOpenHelper.
            supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f855be193b021ae3414d552d60a2c2c7')");
        }

        @Override
        // androidx.room.RoomOpenHelper.Delegate
        public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Drops only the ten entity tables. room_master_table is left in place and receives a
            // new hash row when createAllTables runs again.
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `bpm_card`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `emoji`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `file_mapping`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `group_dynamic`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `hybrid_storage`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `light_app`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `assistant_space`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `assistant_task`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `assistant_message`");
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `assistant_msg_slice`");
            // mCallbacks may be null when no callbacks were registered, so each callback loop here
            // is guarded. Callbacks learn of the drop only after every table is gone.
            if (MtpDatabase_Impl.this.mCallbacks != null) {
                int size = MtpDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    ((RoomDatabase.Callback) MtpDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Runs after createAllTables has built the tables, so registered callbacks can already
            // write to them.
            if (MtpDatabase_Impl.this.mCallbacks != null) {
                int size = MtpDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    ((RoomDatabase.Callback) MtpDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
            // mDatabase must be set before the invalidation tracker is initialised on this
            // connection. The callbacks run last so they see a fully set-up database.
            MtpDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
            MtpDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
            if (MtpDatabase_Impl.this.mCallbacks != null) {
                int size = MtpDatabase_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    ((RoomDatabase.Callback) MtpDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Removes any full-text-search sync triggers before migration statements change the
            // tables.
            DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
        }

        /**
         * Nothing runs after migration; checking the result is left to onValidateSchema.
         */
        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Builds the expected TableInfo for each table in creation order and compares it with
            // TableInfo.read from the live file. It returns at the first mismatch, so later tables
            // go unchecked. Each Column gives the name, the type affinity, the not-null flag, the
            // primary key position and the default value. Position 0 means the column is not part
            // of the key; 1, 2 and so on give its place in the key.
            HashMap hashMap = new HashMap(9);
            // Position 1 with no other positive position marks msgId as the sole primary key,
            // matching PRIMARY KEY(`msgId`).
            hashMap.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 1, null, 1));
            hashMap.put("cardId", new TableInfo.Column("cardId", "TEXT", true, 0, null, 1));
            hashMap.put("templateId", new TableInfo.Column("templateId", "TEXT", true, 0, null, 1));
            hashMap.put("cardJson", new TableInfo.Column("cardJson", "TEXT", true, 0, null, 1));
            hashMap.put("expandedJson", new TableInfo.Column("expandedJson", "TEXT", true, 0, null, 1));
            hashMap.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
            hashMap.put("needUpdate", new TableInfo.Column("needUpdate", "INTEGER", true, 0, null, 1));
            // The default "''" mirrors DEFAULT '' in the CREATE statement. A file read back with
            // DEFAULT '' compares equal to this; a column with no default would read back as null
            // and fail the check.
            hashMap.put("interfaceVersion", new TableInfo.Column("interfaceVersion", "TEXT", true, 0, "''", 1));
            hashMap.put("fdVersionId", new TableInfo.Column("fdVersionId", "TEXT", true, 0, "''", 1));
            // The first set is the expected foreign keys, which is empty; the second holds the
            // indexes, here the single cardId index.
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(1);
            hashSet2.add(new TableInfo.Index("index_bpm_card_cardId", false, Arrays.asList("cardId"), Arrays.asList("ASC")));
            TableInfo tableInfo = new TableInfo("bpm_card", hashMap, hashSet, hashSet2);
            // Reads the live columns, foreign keys and indexes of bpm_card from the open file.
            TableInfo read = TableInfo.read(supportSQLiteDatabase, "bpm_card");
            if (!tableInfo.equals(read)) {
                // The message embeds both descriptions so a failure shows exactly which column or
                // index differs.
                return new RoomOpenHelper.ValidationResult(false, "bpm_card(com.galvonex.database.entity.BpmCard).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
            HashMap hashMap2 = new HashMap(8);
            // Positions 1 and 2 record key order: pack first, then emojiId, as in PRIMARY
            // KEY(`pack`, `emojiId`). Swapping them here would report a mismatch.
            hashMap2.put("pack", new TableInfo.Column("pack", "TEXT", true, 1, null, 1));
            hashMap2.put("emojiId", new TableInfo.Column("emojiId", "TEXT", true, 2, null, 1));
            hashMap2.put("emojiType", new TableInfo.Column("emojiType", "INTEGER", true, 0, null, 1));
            hashMap2.put("emojiOrder", new TableInfo.Column("emojiOrder", "INTEGER", true, 0, null, 1));
            hashMap2.put("lastTime", new TableInfo.Column("lastTime", "INTEGER", true, 0, null, 1));
            hashMap2.put("sThumbnailId", new TableInfo.Column("sThumbnailId", "TEXT", true, 0, null, 1));
            hashMap2.put("dThumbnailId", new TableInfo.Column("dThumbnailId", "TEXT", true, 0, null, 1));
            hashMap2.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
            HashSet hashSet3 = new HashSet(0);
            HashSet hashSet4 = new HashSet(0);
            TableInfo tableInfo2 = new TableInfo("emoji", hashMap2, hashSet3, hashSet4);
            TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "emoji");
            if (!tableInfo2.equals(read2)) {
                return new RoomOpenHelper.ValidationResult(false, "emoji(com.galvonex.database.entity.Emoji).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
            HashMap hashMap3 = new HashMap(2);
            hashMap3.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 1, null, 1));
            hashMap3.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
            HashSet hashSet5 = new HashSet(0);
            HashSet hashSet6 = new HashSet(0);
            TableInfo tableInfo3 = new TableInfo("file_mapping", hashMap3, hashSet5, hashSet6);
            TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "file_mapping");
            if (!tableInfo3.equals(read3)) {
                return new RoomOpenHelper.ValidationResult(false, "file_mapping(com.galvonex.database.entity.FileMapping).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
            }
            HashMap hashMap4 = new HashMap(11);
            hashMap4.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, 1));
            hashMap4.put("dynamicType", new TableInfo.Column("dynamicType", "TEXT", true, 2, null, 1));
            hashMap4.put("personId", new TableInfo.Column("personId", "TEXT", true, 0, null, 1));
            hashMap4.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
            hashMap4.put("modifierId", new TableInfo.Column("modifierId", "TEXT", true, 0, null, 1));
            hashMap4.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
            hashMap4.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
            hashMap4.put("closeTime", new TableInfo.Column("closeTime", "INTEGER", true, 0, null, 1));
            hashMap4.put("sourceId", new TableInfo.Column("sourceId", "TEXT", true, 0, null, 1));
            // A false not-null flag matches the bare TEXT declaration of params; marking it true
            // would fail against the created table.
            hashMap4.put("params", new TableInfo.Column("params", "TEXT", false, 0, null, 1));
            hashMap4.put("localParams", new TableInfo.Column("localParams", "TEXT", false, 0, null, 1));
            HashSet hashSet7 = new HashSet(0);
            HashSet hashSet8 = new HashSet(0);
            TableInfo tableInfo4 = new TableInfo("group_dynamic", hashMap4, hashSet7, hashSet8);
            TableInfo read4 = TableInfo.read(supportSQLiteDatabase, "group_dynamic");
            if (!tableInfo4.equals(read4)) {
                return new RoomOpenHelper.ValidationResult(false, "group_dynamic(com.galvonex.database.entity.GroupDynamic).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
            }
            // hybrid_storage has a composite key like emoji: appId at position 1 and key at
            // position 2.
            HashMap hashMap5 = new HashMap(4);
            hashMap5.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, 1));
            hashMap5.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, 1));
            hashMap5.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
            hashMap5.put("valueLength", new TableInfo.Column("valueLength", "INTEGER", true, 0, null, 1));
            HashSet hashSet9 = new HashSet(0);
            HashSet hashSet10 = new HashSet(0);
            TableInfo tableInfo5 = new TableInfo("hybrid_storage", hashMap5, hashSet9, hashSet10);
            TableInfo read5 = TableInfo.read(supportSQLiteDatabase, "hybrid_storage");
            if (!tableInfo5.equals(read5)) {
                return new RoomOpenHelper.ValidationResult(false, "hybrid_storage(com.galvonex.database.entity.HybridStorage).\n Expected:\n" + tableInfo5 + "\n Found:\n" + read5);
            }
            HashMap hashMap6 = new HashMap(6);
            hashMap6.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, 1));
            hashMap6.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, 1));
            hashMap6.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0, null, 1));
            hashMap6.put("appActionMode", new TableInfo.Column("appActionMode", "INTEGER", true, 0, null, 1));
            hashMap6.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, 1));
            hashMap6.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, 1));
            HashSet hashSet11 = new HashSet(0);
            HashSet hashSet12 = new HashSet(0);
            TableInfo tableInfo6 = new TableInfo("light_app", hashMap6, hashSet11, hashSet12);
            TableInfo read6 = TableInfo.read(supportSQLiteDatabase, "light_app");
            if (!tableInfo6.equals(read6)) {
                return new RoomOpenHelper.ValidationResult(false, "light_app(com.galvonex.database.entity.LightApp).\n Expected:\n" + tableInfo6 + "\n Found:\n" + read6);
            }
            // For assistant_space, createdAt and updatedAt are nullable TEXT, while the
            // millisecond columns must be present.
            HashMap hashMap7 = new HashMap(9);
            hashMap7.put("spaceId", new TableInfo.Column("spaceId", "TEXT", true, 1, null, 1));
            hashMap7.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            hashMap7.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
            hashMap7.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
            hashMap7.put("defaultSpace", new TableInfo.Column("defaultSpace", "INTEGER", true, 0, null, 1));
            hashMap7.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
            hashMap7.put("createdAtMs", new TableInfo.Column("createdAtMs", "INTEGER", true, 0, null, 1));
            hashMap7.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, 1));
            hashMap7.put("updatedAtMs", new TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, 1));
            HashSet hashSet13 = new HashSet(0);
            HashSet hashSet14 = new HashSet(1);
            // The column list and its ASC orders must match the CREATE INDEX statement column for
            // column, in the same order.
            hashSet14.add(new TableInfo.Index("index_assistant_space_status_sortOrder_updatedAtMs", false, Arrays.asList("status", "sortOrder", "updatedAtMs"), Arrays.asList("ASC", "ASC", "ASC")));
            TableInfo tableInfo7 = new TableInfo("assistant_space", hashMap7, hashSet13, hashSet14);
            TableInfo read7 = TableInfo.read(supportSQLiteDatabase, "assistant_space");
            if (!tableInfo7.equals(read7)) {
                return new RoomOpenHelper.ValidationResult(false, "assistant_space(com.alnedex.assistant.db.entity.AssistantSpaceEntity).\n Expected:\n" + tableInfo7 + "\n Found:\n" + read7);
            }

            // context holds the 19 assistant_task columns, one for each column in its CREATE
            // statement.
            HashMap context = new HashMap(19);
            context.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 1, null, 1));
            context.put("spaceId", new TableInfo.Column("spaceId", "TEXT", true, 0, null, 1));
            context.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
            context.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
            context.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, 1));
            context.put("defaultTask", new TableInfo.Column("defaultTask", "INTEGER", true, 0, null, 1));
            context.put("pendingConfirm", new TableInfo.Column("pendingConfirm", "INTEGER", true, 0, null, 1));
            context.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1));
            context.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
            context.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
            context.put("lastMessageId", new TableInfo.Column("lastMessageId", "TEXT", false, 0, null, 1));
            context.put("lastMessageAt", new TableInfo.Column("lastMessageAt", "TEXT", false, 0, null, 1));
            context.put("lastMessageAtMs", new TableInfo.Column("lastMessageAtMs", "INTEGER", true, 0, null, 1));
            context.put("lastMessagePreview", new TableInfo.Column("lastMessagePreview", "TEXT", false, 0, null, 1));
            context.put("lastReadMessageId", new TableInfo.Column("lastReadMessageId", "TEXT", false, 0, null, 1));
            context.put("archivedAt", new TableInfo.Column("archivedAt", "TEXT", false, 0, null, 1));
            context.put("deletedAt", new TableInfo.Column("deletedAt", "TEXT", false, 0, null, 1));
            context.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, 1));
            context.put("updatedAtMs", new TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, 1));
            // id is the empty foreign-key set; spaceId collects the two task indexes.
            HashSet id = new HashSet(0);
            HashSet spaceId = new HashSet(2);
            spaceId.add(new TableInfo.Index("index_assistant_task_spaceId_isDeleted_status", false, Arrays.asList("spaceId", "isDeleted", "status"), Arrays.asList("ASC", "ASC", "ASC")));
            spaceId.add(new TableInfo.Index("index_assistant_task_spaceId_isPinned_lastMessageAtMs", false, Arrays.asList("spaceId", "isPinned", "lastMessageAtMs"), Arrays.asList("ASC", "ASC", "ASC")));
            // taskId is the expected assistant_task layout and unreadCount is the layout read from
            // the file; they are compared next.
            TableInfo taskId = new TableInfo("assistant_task", context, id, spaceId);
            TableInfo unreadCount = TableInfo.read(supportSQLiteDatabase, "assistant_task");
            if (!taskId.equals(unreadCount)) {
                return new RoomOpenHelper.ValidationResult(false, "assistant_task(com.alnedex.assistant.db.entity.AssistantTaskEntity).\n Expected:\n" + taskId + "\n Found:\n" + unreadCount);
            }
            // pinned holds the 17 assistant_message columns. Only msgId is part of the key, at
            // position 1.
            HashMap pinned = new HashMap(17);
            pinned.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 1, null, 1));
            pinned.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, 1));
            pinned.put("clientMsgId", new TableInfo.Column("clientMsgId", "TEXT", false, 0, null, 1));
            pinned.put("fromUserId", new TableInfo.Column("fromUserId", "TEXT", false, 0, null, 1));
            pinned.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
            pinned.put("msgType", new TableInfo.Column("msgType", "INTEGER", true, 0, null, 1));
            pinned.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
            pinned.put("msgLen", new TableInfo.Column("msgLen", "INTEGER", true, 0, null, 1));
            pinned.put("paramJson", new TableInfo.Column("paramJson", "TEXT", false, 0, null, 1));
            pinned.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, 1));
            pinned.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
            pinned.put("direction", new TableInfo.Column("direction", "INTEGER", true, 0, null, 1));
            pinned.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, 1));
            pinned.put("msgStreamEdit", new TableInfo.Column("msgStreamEdit", "TEXT", false, 0, null, 1));
            pinned.put("msgStreamVote", new TableInfo.Column("msgStreamVote", "TEXT", false, 0, null, 1));
            pinned.put("msgEdit", new TableInfo.Column("msgEdit", "TEXT", false, 0, null, 1));
            pinned.put("sourceMsgId", new TableInfo.Column("sourceMsgId", "TEXT", false, 0, null, 1));
            // msgStreamEdit is the empty foreign-key set; sliceIndices collects the three message
            // indexes.
            HashSet msgStreamEdit = new HashSet(0);
            HashSet sliceIndices = new HashSet(3);
            sliceIndices.add(new TableInfo.Index("index_assistant_message_taskId_sendTime", false, Arrays.asList("taskId", "sendTime"), Arrays.asList("ASC", "ASC")));
            sliceIndices.add(new TableInfo.Index("index_assistant_message_taskId_msgId", false, Arrays.asList("taskId", "msgId"), Arrays.asList("ASC", "ASC")));
            sliceIndices.add(new TableInfo.Index("index_assistant_message_clientMsgId", false, Arrays.asList("clientMsgId"), Arrays.asList("ASC")));
            // msgStreamVote is the expected assistant_message layout and beginMsgId is the layout
            // read from the file.
            TableInfo msgStreamVote = new TableInfo("assistant_message", pinned, msgStreamEdit, sliceIndices);
            TableInfo beginMsgId = TableInfo.read(supportSQLiteDatabase, "assistant_message");
            if (!msgStreamVote.equals(beginMsgId)) {
                return new RoomOpenHelper.ValidationResult(false, "assistant_message(com.alnedex.assistant.db.entity.AssistantMessageEntity).\n Expected:\n" + msgStreamVote + "\n Found:\n" + beginMsgId);
            }
            // linkLinkId holds the six assistant_msg_slice columns; id is the INTEGER primary key
            // at position 1.
            HashMap linkLinkId = new HashMap(6);
            linkLinkId.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            linkLinkId.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, 1));
            linkLinkId.put("beginMsgId", new TableInfo.Column("beginMsgId", "TEXT", true, 0, null, 1));
            linkLinkId.put("beginMsgTime", new TableInfo.Column("beginMsgTime", "INTEGER", true, 0, null, 1));
            linkLinkId.put("endMsgId", new TableInfo.Column("endMsgId", "TEXT", true, 0, null, 1));
            linkLinkId.put("endMsgTime", new TableInfo.Column("endMsgTime", "INTEGER", true, 0, null, 1));
            // interfaceVersion is the empty foreign-key set; fdVersionId collects the three slice
            // indexes.
            HashSet interfaceVersion = new HashSet(0);
            HashSet fdVersionId = new HashSet(3);
            fdVersionId.add(new TableInfo.Index("index_assistant_msg_slice_taskId_beginMsgTime_endMsgTime", false, Arrays.asList("taskId", "beginMsgTime", "endMsgTime"), Arrays.asList("ASC", "ASC", "ASC")));
            fdVersionId.add(new TableInfo.Index("index_assistant_msg_slice_taskId_beginMsgId", false, Arrays.asList("taskId", "beginMsgId"), Arrays.asList("ASC", "ASC")));
            fdVersionId.add(new TableInfo.Index("index_assistant_msg_slice_taskId_endMsgId", false, Arrays.asList("taskId", "endMsgId"), Arrays.asList("ASC", "ASC")));
            // windowStartId is the expected layout and endMsgId is the one read back; a difference
            // fails validation.
            TableInfo windowStartId = new TableInfo("assistant_msg_slice", linkLinkId, interfaceVersion, fdVersionId);
            TableInfo endMsgId = TableInfo.read(supportSQLiteDatabase, "assistant_msg_slice");
            if (!windowStartId.equals(endMsgId)) {
                return new RoomOpenHelper.ValidationResult(false, "assistant_msg_slice(com.alnedex.assistant.db.entity.AssistantMsgSliceEntity).\n Expected:\n" + windowStartId + "\n Found:\n" + endMsgId);
            }
            // Reached only when all ten tables matched their expected layout.
            return new RoomOpenHelper.ValidationResult(true, null);
        }
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Fails when called on the main thread, since the deletions and VACUUM block on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Running the ten deletions in one transaction means either all tables are emptied or,
            // if a statement throws, none are.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `bpm_card`");
            writableDatabase.execSQL("DELETE FROM `emoji`");
            writableDatabase.execSQL("DELETE FROM `file_mapping`");
            writableDatabase.execSQL("DELETE FROM `group_dynamic`");
            writableDatabase.execSQL("DELETE FROM `hybrid_storage`");
            writableDatabase.execSQL("DELETE FROM `light_app`");
            writableDatabase.execSQL("DELETE FROM `assistant_space`");
            writableDatabase.execSQL("DELETE FROM `assistant_task`");
            writableDatabase.execSQL("DELETE FROM `assistant_message`");
            writableDatabase.execSQL("DELETE FROM `assistant_msg_slice`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block always ends the transaction. Without setTransactionSuccessful,
            // that rolls the deletions back.
            super.endTransaction();
            // A FULL checkpoint writes the write-ahead log back into the main file. The returned
            // cursor is closed at once so it holds no resources.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no transaction is
            // still open on this connection. It rebuilds the file to return the space freed by the
            // deletions.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. The ten names must
        // match the created tables so that writes to any of them notify observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "bpm_card", "emoji", "file_mapping", "group_dynamic", "hybrid_storage", "light_app", "assistant_space", "assistant_task", "assistant_message", "assistant_msg_slice");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Version 3 is the end of the migration path 1 to 2 to 3 given by getAutoMigrations. The
        // first hash must equal the one written into room_master_table by createAllTables.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new OpenHelperDelegate(3), "f855be193b021ae3414d552d60a2c2c7", "4d211206c13bba2b2f6295d8f55a9954");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        // The name comes from the configuration. A null name gives an in-memory database with no
        // file.
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        // The configured factory builds the actual SQLite helper, which calls back into
        // roomOpenHelper.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Migrations chain by version, so a file at version 1 runs both, while a file at version 2
        // runs only the second.
        return Arrays.asList(new Migration[]{new MtpDatabase_AutoMigration_1_2_Impl(), new MtpDatabase_AutoMigration_2_3_Impl()});
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because neither auto-migration needs a spec object.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation says it needs, one
        // entry for each of the ten DAOs.
        HashMap hashMap = new HashMap();
        hashMap.put(BpmCardDao.class, BpmCardDao_Impl.getRequiredConverters());
        hashMap.put(EmojiDao.class, EmojiDao_Impl.getRequiredConverters());
        hashMap.put(FileMappingDao.class, FileMappingDao_Impl.getRequiredConverters());
        hashMap.put(GroupDynamicDao.class, GroupDynamicDao_Impl.getRequiredConverters());
        hashMap.put(HybridStorageDao.class, HybridStorageDao_Impl.getRequiredConverters());
        hashMap.put(LightAppDao.class, LightAppDao_Impl.getRequiredConverters());
        hashMap.put(AssistantSpaceDao.class, AssistantSpaceDao_Impl.getRequiredConverters());
        hashMap.put(AssistantTaskDao.class, AssistantTaskDao_Impl.getRequiredConverters());
        hashMap.put(AssistantMessageDao.class, AssistantMessageDao_Impl.getRequiredConverters());
        hashMap.put(AssistantMsgSliceDao.class, AssistantMsgSliceDao_Impl.getRequiredConverters());
        return hashMap;
    }

    /**
     * Filled by getLightAppDao under the same once-only rule.
     */
    private volatile LightAppDao _lightAppDao;

    @Override // com.galvonex.database.MtpDatabase
    public AssistantSpaceDao getAssistantSpaceDao() {
        // Uses double-checked locking. The unlocked read returns the cached DAO without
        // contention. Under the lock, the null check runs again so two threads racing past the
        // first check cannot each build a DAO. Every call returns the same instance for the life
        // of this object.
        if (this.assistantSpaceDao != null) {
            return this.assistantSpaceDao;
        }
        synchronized (this) {
            if (this.assistantSpaceDao == null) {
                this.assistantSpaceDao = new AssistantSpaceDao_Impl(this);
            }
            return this.assistantSpaceDao;
        }
    }

    @Override // com.galvonex.database.MtpDatabase
    public AssistantTaskDao getAssistantTaskDao() {
        // Same pattern as getAssistantSpaceDao. The DAO receives this database and is built only
        // on first use.
        if (this.assistantTaskDao != null) {
            return this.assistantTaskDao;
        }
        synchronized (this) {
            if (this.assistantTaskDao == null) {
                this.assistantTaskDao = new AssistantTaskDao_Impl(this);
            }
            return this.assistantTaskDao;
        }
    }

    @Override // com.galvonex.database.MtpDatabase
    public AssistantMessageDao getAssistantMessageDao() {
        // The lock on this is shared by all the DAO getters, so first-time builds of different
        // DAOs wait on one another.
        if (this.assistantMessageDao != null) {
            return this.assistantMessageDao;
        }
        synchronized (this) {
            if (this.assistantMessageDao == null) {
                this.assistantMessageDao = new AssistantMessageDao_Impl(this);
            }
            return this.assistantMessageDao;
        }
    }

    @Override // com.galvonex.database.MtpDatabase
    public AssistantMsgSliceDao getAssistantMsgSliceDao() {
        // The second null check under the lock is what keeps the first-built slice DAO as the only
        // one ever returned.
        if (this.assistantMsgSliceDao != null) {
            return this.assistantMsgSliceDao;
        }
        synchronized (this) {
            if (this.assistantMsgSliceDao == null) {
                this.assistantMsgSliceDao = new AssistantMsgSliceDao_Impl(this);
            }
            return this.assistantMsgSliceDao;
        }
    }

    @Override // com.galvonex.database.MtpDatabase
    public BpmCardDao getBpmCardDao() {
        // Returns the cached bpm_card DAO, building it once under the lock if absent.
        if (this._bpmCardDao != null) {
            return this._bpmCardDao;
        }
        synchronized (this) {
            if (this._bpmCardDao == null) {
                this._bpmCardDao = new BpmCardDao_Impl(this);
            }
            return this._bpmCardDao;
        }
    }

    /**
     * Filled by getEmojiDao under the same once-only rule.
     */
    private volatile EmojiDao _emojiDao;

    @Override // com.galvonex.database.MtpDatabase
    public EmojiDao getEmojiDao() {
        // Builds the emoji DAO once and returns that same instance on every call.
        if (this._emojiDao != null) {
            return this._emojiDao;
        }
        synchronized (this) {
            if (this._emojiDao == null) {
                this._emojiDao = new EmojiDao_Impl(this);
            }
            return this._emojiDao;
        }
    }

    /**
     * Filled by getFileMappingDao under the same once-only rule.
     */
    private volatile FileMappingDao _fileMappingDao;

    @Override // com.galvonex.database.MtpDatabase
    public FileMappingDao getFileMappingDao() {
        // Builds the file_mapping DAO once and returns that same instance on every call.
        if (this._fileMappingDao != null) {
            return this._fileMappingDao;
        }
        synchronized (this) {
            if (this._fileMappingDao == null) {
                this._fileMappingDao = new FileMappingDao_Impl(this);
            }
            return this._fileMappingDao;
        }
    }

    /**
     * Filled by getGroupDynamicDao under the same once-only rule.
     */
    private volatile GroupDynamicDao _groupDynamicDao;

    @Override // com.galvonex.database.MtpDatabase
    public GroupDynamicDao getGroupDynamicDao() {
        // Builds the group_dynamic DAO once and returns that same instance on every call.
        if (this._groupDynamicDao != null) {
            return this._groupDynamicDao;
        }
        synchronized (this) {
            if (this._groupDynamicDao == null) {
                this._groupDynamicDao = new GroupDynamicDao_Impl(this);
            }
            return this._groupDynamicDao;
        }
    }

    /**
     * Filled by getHybridStorageDao under the same once-only rule.
     */
    private volatile HybridStorageDao _hybridStorageDao;

    @Override // com.galvonex.database.MtpDatabase
    public HybridStorageDao getHybridStorageDao() {
        // Builds the hybrid_storage DAO once and returns that same instance on every call.
        if (this._hybridStorageDao != null) {
            return this._hybridStorageDao;
        }
        synchronized (this) {
            if (this._hybridStorageDao == null) {
                this._hybridStorageDao = new HybridStorageDao_Impl(this);
            }
            return this._hybridStorageDao;
        }
    }

    @Override // com.galvonex.database.MtpDatabase
    public LightAppDao getLightAppDao() {
        // Builds the light_app DAO once and returns that same instance on every call.
        if (this._lightAppDao != null) {
            return this._lightAppDao;
        }
        synchronized (this) {
            if (this._lightAppDao == null) {
                this._lightAppDao = new LightAppDao_Impl(this);
            }
            return this._lightAppDao;
        }
    }
}
