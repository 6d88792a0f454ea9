/*
 * Caches marks in the TagCacheItem table, and every data method reaches the table through
 * getDatabase. bulkInsert writes a batch in one transaction and keeps one row per tagId. queryMark
 * turns a row back into a MarkInfo through a JSON object and attaches the mark's calendar id.
 * delete and deleteAll remove rows, and deleteMore trims the table to the rows with the latest
 * updateTime.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;

import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.domain.MarkInfo;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's marked messages as the mark list last gave them, newest first, kept in the user
 * database (MelvenixDbBuilder). A mark read back carries its calendar reminder (TagRingCacheItem).
 */
public class TagDataHelper {

    public static final class TagDBInfo implements KDBaseColumns {

        /**
         * Each column matches one MarkInfo field in bulkInsert. media holds the mark's JSON as a
         * string, and the two times are stored as integers.
         */
        public static final SQLiteTable table = new KDSQLiteTable("TagCacheItem")
                .addColumn("tagId", Column.DataType.TEXT)
                .addColumn("title", Column.DataType.TEXT)
                .addColumn("titleDesc", Column.DataType.TEXT)
                .addColumn("headUrl", Column.DataType.TEXT)
                .addColumn("media", Column.DataType.TEXT)
                .addColumn("createTime", Column.DataType.INTEGER)
                .addColumn("updateTime", Column.DataType.INTEGER);
    }

    public TagDataHelper(Context context, String networkId) {
    }

    private SQLiteDatabase getDatabase() {
        return MelvenixDbBuilder.obtainHelper().getWritableDatabase();
    }

    public void bulkInsert(List<MarkInfo> marks) {
        SQLiteDatabase db = getDatabase();
        // All marks are written in one transaction. If any step throws, endTransaction runs
        // without setTransactionSuccessful, so none of the batch is kept.
        db.beginTransaction();
        try {
            for (MarkInfo mark : marks) {
                ContentValues cv = new ContentValues();
                cv.put("tagId", mark.tagId);
                cv.put("title", mark.title);
                cv.put("titleDesc", mark.titleDesc);
                cv.put("headUrl", mark.headUrl);
                cv.put("media", mark.mediaJson);
                cv.put("createTime", mark.createTime);
                cv.put("updateTime", mark.updateTime);
                // Deleting before inserting keeps one row per tagId. If the list holds the same
                // tagId twice, the later mark's values are the ones left.
                db.delete("TagCacheItem", "tagId=?", new String[]{mark.tagId});
                db.insert("TagCacheItem", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the stored mark with its reminder, or null
     */
    public MarkInfo queryMark(String tagId) {
        try (Cursor c = getDatabase().query("TagCacheItem", new String[]{"title", "titleDesc", "headUrl", "media",
                "createTime", "updateTime"}, "tagId=?", new String[]{tagId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The cursor indexes follow the projection order above, so media is at 3 and the times
            // are at 4 and 5. The row's tagId is put back under "id" for MarkInfo's constructor.
            JSONObject json = new JSONObject().put("id", tagId).put("title", c.getString(0))
                    .put("titleDesc", c.getString(1)).put("headUrl", c.getString(2))
                    .put("createTime", c.getLong(4)).put("updateTime", c.getLong(5));
            // Media is stored as a JSON string and parsed back into an object only when present. A
            // null media leaves the key out.
            if (c.getString(3) != null) {
                json.put("media", new JSONObject(c.getString(3)));
            }
            MarkInfo mark = new MarkInfo(json);
            // Reads the calendar id from TagRingCacheItem by tagId, so the mark comes back with
            // its reminder.
            mark.calendarId = TagRingCacheItem.getCalendarId(tagId);
            return mark;
        } catch (Exception e) {
            return null;
        }
    }

    public void delete(String tagId) {
        getDatabase().delete("TagCacheItem", "tagId=?", new String[]{tagId});
    }

    public void deleteAll() {
        getDatabase().delete("TagCacheItem", null, null);
    }

    /**
     * Keeps only the newest {@code keep} marks.
     */
    public void deleteMore(int keep) {
        // Example: with keep=20 and 25 rows, the subquery picks the 20 _ids with the largest
        // updateTime and the other 5 are deleted. With keep=0 the subquery is empty, so every row
        // is deleted.
        getDatabase().execSQL("DELETE FROM TagCacheItem WHERE _id NOT IN (SELECT _id FROM TagCacheItem"
                + " ORDER BY updateTime DESC LIMIT ?)", new Object[]{keep});
    }
}
