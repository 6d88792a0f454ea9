/*
 * Keeps one row per mark in the shared database. insert replaces any row with the same tagId
 * through its UNIQUE constraint, getCalendarId reads the row back, delete removes it, and
 * deleteMore trims the older rows by _id.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The calendar reminder set on a mark: the calendar event's id by the mark's id.
 */
public class TagRingCacheItem extends Store {

    public static final TagRingCacheItem DUMY = new TagRingCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tagId VARCHAR UNIQUE NOT NULL, calendarId TEXT, ringTime INTEGER)";
    }

    public static void insert(String tagId, String calendarId, long ringTime) {
        ContentValues cv = new ContentValues();
        cv.put("tagId", tagId);
        cv.put("calendarId", calendarId);
        cv.put("ringTime", ringTime);
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so a reminder set again gets
        // a fresh, higher _id and counts as the newest in deleteMore.
        StoreManager.getWritableDb().insertWithOnConflict(DUMY.getStoreName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the mark's calendar event id, or "" when it has no reminder
     */
    public static String getCalendarId(String tagId) {
        try (Cursor c = StoreManager.getInstance().getReadableDb().query(DUMY.getStoreName(),
                new String[]{"calendarId"}, "tagId = ?", new String[]{tagId}, null, null, null)) {
            // A row whose calendarId is null is treated like no row at all.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public static void delete(String tagId) {
        StoreManager.getWritableDb().delete(DUMY.getStoreName(), "tagId = ?", new String[]{tagId});
    }

    /**
     * Keeps only the {@code keep} reminders set last.
     */
    public static void deleteMore(int keep) {
        // Rows are ranked by _id, highest first. With keep 3 and ids 1 to 5, rows 1 and 2 are
        // deleted, and keep 0 empties the table.
        StoreManager.getWritableDb().execSQL("DELETE FROM " + DUMY.getStoreName() + " WHERE _id NOT IN (SELECT _id FROM "
                + DUMY.getStoreName() + " ORDER BY _id DESC LIMIT ?)", new Object[]{keep});
    }
}
