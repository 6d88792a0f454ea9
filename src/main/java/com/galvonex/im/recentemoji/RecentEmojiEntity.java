/*
 * Room row of the recent_emojis table: one person's use of one emoji, with a use count and the
 * time of the last use.
 */
package com.galvonex.im.recentemoji;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One emoji that a person used: how often and when last.
 */
@Entity(tableName = "recent_emojis")
public class RecentEmojiEntity {
    /**
     * With autoGenerate, an id of 0 lets Room pick the next row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String personId;
    private String emojiId;
    private int type;
    /**
     * Milliseconds since the epoch; RecentEmojiRepo sets it from System.currentTimeMillis on each
     * use.
     */
    private long lastUseTs;
    /**
     * Number of uses; a new entity starts at 0 and recordUse adds one per use.
     */
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastUseTs() {
        return lastUseTs;
    }

    public void setLastUseTs(long lastUseTs) {
        this.lastUseTs = lastUseTs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
