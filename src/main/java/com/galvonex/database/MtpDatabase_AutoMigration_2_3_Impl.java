/*
 * Room runs this step when it opens a database stored at version 2. The (2, 3) passed to super is
 * the range Room matches it against.
 */
package com.galvonex.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// Schema version 2 -> 3: adds the nullable msgStreamVote column to assistant_message.
class MtpDatabase_AutoMigration_2_3_Impl extends Migration {
    public MtpDatabase_AutoMigration_2_3_Impl() {
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        // ADD COLUMN gives every existing row NULL in the new column, so no rows need copying.
        db.execSQL("ALTER TABLE `assistant_message` ADD COLUMN `msgStreamVote` TEXT");
    }
}
