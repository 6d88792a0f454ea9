/*
 * Room database at schema version 1 holding only RecentEmojiEntity rows, with schema export
 * disabled.
 */
package com.galvonex.im.recentemoji;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = RecentEmojiEntity.class, version = 1, exportSchema = false)
public abstract class RecentEmojiDatabase extends RoomDatabase {
    public abstract RecentEmojiDao recentEmojiDao();
}
