/*
 * Stores emojis by pack and writes them through an update-then-insert upsert that runs inside one
 * transaction.
 */
package com.galvonex.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.galvonex.database.entity.Emoji

@Dao
abstract class EmojiDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg emojis: Emoji)

    @Update
    abstract fun update(vararg emoji: Emoji): Int

    @Delete
    abstract fun delete(vararg emojis: Emoji): Int

    /**
     * The most recently used emoji comes first, and ties fall back to the higher emojiOrder.
     */
    @Query("SELECT * FROM emoji WHERE pack = :pack ORDER BY lastTime DESC, emojiOrder DESC")
    abstract fun findByPack(pack: String): List<Emoji>

    @Transaction
    open fun upsert(vararg emojis: Emoji) {
        emojis.forEach {
            // update matches on the primary key and returns the number of rows changed, so 0 means
            // the emoji is new and is inserted.
            if (update(it) == 0) {
                insert(it)
            }
        }
    }
}
