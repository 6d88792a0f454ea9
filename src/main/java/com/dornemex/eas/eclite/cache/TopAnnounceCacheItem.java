/*
 * Stores each group's announcement as Gson JSON text in one row keyed by the UNIQUE groupId.
 * insert serializes the entity and replaces the row, and getTopAnnouncement parses it back.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.google.gson.Gson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;

/**
 * The latest announcement of each group, kept to show before the server answers.
 */
public class TopAnnounceCacheItem extends Store {

    public static final TopAnnounceCacheItem DUMY = new TopAnnounceCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR UNIQUE NOT NULL, announcement TEXT)";
    }

    /**
     * Replaces the group's kept announcement.
     */
    public static void insert(AnnouncementEntity announcement, String groupId) {
        if (announcement == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        // The whole entity is kept as JSON text, so a field added to AnnouncementEntity needs no
        // change to the table. A new Gson is built on each call.
        cv.put("announcement", new Gson().toJson(announcement));
        StoreManager.getWritableDb().insertWithOnConflict(DUMY.getStoreName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the group's kept announcement, or null
     */
    public static AnnouncementEntity getTopAnnouncement(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // A query failure and malformed JSON are both caught and logged, and the method then
        // returns null, the same as when the group has no row.
        try (Cursor c = StoreManager.getInstance().getReadableDb().query(DUMY.getStoreName(),
                new String[]{"announcement"}, "groupId = ?", new String[]{groupId}, null, null, null)) {
            if (c.moveToFirst()) {
                // Gson returns null for a null column value, so a row stored without text also
                // yields null.
                return new Gson().fromJson(c.getString(0), AnnouncementEntity.class);
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("TopAnnounceCacheItem", "getTopAnnouncement", e);
        }
        return null;
    }
}
