/*
 * Moves a Room database from schema version 1 to 2 by running a fixed list of SQL statements on
 * the given connection, each creating one table or one index. Every statement uses IF NOT EXISTS,
 * so a table or index that already has that name is left as it is and is not checked against the
 * shape written here. Each index statement depends on its table, so every index comes after the
 * table it covers.
 */
package com.galvonex.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// Schema version 1 -> 2: creates the assistant space, task, message and message slice tables with their indices.
class MtpDatabase_AutoMigration_1_2_Impl extends Migration {
    /**
     * The versions passed to super tell Room to use this object for the step from schema version 1
     * to version 2 of an upgrade.
     */
    public MtpDatabase_AutoMigration_1_2_Impl() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        // SQLite has no boolean type, so flags such as defaultSpace are INTEGER columns. Times are
        // kept twice, as nullable TEXT and as NOT NULL millisecond INTEGER columns, and only the
        // millisecond form is indexed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `assistant_space` (`spaceId` TEXT NOT NULL, `name` TEXT NOT NULL, `status` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `defaultSpace` INTEGER NOT NULL, `createdAt` TEXT, `createdAtMs` INTEGER NOT NULL, `updatedAt` TEXT, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`spaceId`))");
        // A composite index serves lookups on its leading columns in order, for example status
        // alone or status with sortOrder. It does not help a lookup on sortOrder alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_space_status_sortOrder_updatedAtMs` ON `assistant_space` (`status`, `sortOrder`, `updatedAtMs`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `assistant_task` (`taskId` TEXT NOT NULL, `spaceId` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `defaultTask` INTEGER NOT NULL, `pendingConfirm` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `lastMessageId` TEXT, `lastMessageAt` TEXT, `lastMessageAtMs` INTEGER NOT NULL, `lastMessagePreview` TEXT, `lastReadMessageId` TEXT, `archivedAt` TEXT, `deletedAt` TEXT, `updatedAt` TEXT, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`taskId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_task_spaceId_isDeleted_status` ON `assistant_task` (`spaceId`, `isDeleted`, `status`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_task_spaceId_isPinned_lastMessageAtMs` ON `assistant_task` (`spaceId`, `isPinned`, `lastMessageAtMs`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `assistant_message` (`msgId` TEXT NOT NULL, `taskId` TEXT NOT NULL, `clientMsgId` TEXT, `fromUserId` TEXT, `nickname` TEXT, `msgType` INTEGER NOT NULL, `content` TEXT NOT NULL, `msgLen` INTEGER NOT NULL, `paramJson` TEXT, `sendTime` INTEGER NOT NULL, `status` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `role` TEXT NOT NULL, `msgStreamEdit` TEXT, `msgEdit` TEXT, `sourceMsgId` TEXT, PRIMARY KEY(`msgId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_message_taskId_sendTime` ON `assistant_message` (`taskId`, `sendTime`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_message_taskId_msgId` ON `assistant_message` (`taskId`, `msgId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_message_clientMsgId` ON `assistant_message` (`clientMsgId`)");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row with
        // the highest id is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `assistant_msg_slice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT NOT NULL, `beginMsgId` TEXT NOT NULL, `beginMsgTime` INTEGER NOT NULL, `endMsgId` TEXT NOT NULL, `endMsgTime` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_msg_slice_taskId_beginMsgTime_endMsgTime` ON `assistant_msg_slice` (`taskId`, `beginMsgTime`, `endMsgTime`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_msg_slice_taskId_beginMsgId` ON `assistant_msg_slice` (`taskId`, `beginMsgId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_assistant_msg_slice_taskId_endMsgId` ON `assistant_msg_slice` (`taskId`, `endMsgId`)");
    }
}
