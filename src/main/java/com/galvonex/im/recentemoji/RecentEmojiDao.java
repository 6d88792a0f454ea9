/*
 * Room DAO for the recent_emojis table. It provides replace-on-conflict insert and update, lookups
 * by person and by person plus emoji, a full wipe, and an observable list of one person's 20 most
 * recently used rows.
 */
package com.galvonex.im.recentemoji;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RecentEmojiDao {

    /**
     * On a conflict, the existing row is replaced by the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentEmojiEntity entity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(RecentEmojiEntity entity);

    /**
     * 最近使用排序
     * <p>
     * desc 降序
     */
    @Query("select * from recent_emojis where personId = :personId order by lastUseTs desc limit 20")
    LiveData<List<RecentEmojiEntity>> findRecentLiveData(String personId);

    /**
     * Removes the rows of every person, not just one.
     */
    @Query("DELETE FROM recent_emojis")
    void deleteAll();

    /**
     * Returns null when no row matches, and only the first row if several do.
     */
    @Query("select * from recent_emojis where personId = :personId and emojiId = :emojiId")
    RecentEmojiEntity findByPersonAndEmoji(String personId, String emojiId);

    @Query("select * from recent_emojis where personId = :personId")
    List<RecentEmojiEntity> findByPerson(String personId);
}
