/*
 * Keeps one row per dbMsgMd5 value holding the text, a type, the time of the last write and a
 * running average of dbTime over repeated writes. updateDbMsg looks up the existing row through
 * getEntityByDbMsgMd5, then inserts a new row or updates the old one with an incremented dbCount
 * and a recomputed average. All calls use the shared writable database from StoreManager.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

public class DbMsgStore extends Store {

    /**
     * Instance used by the static methods to get the table name.
     */
    public static DbMsgStore DUMY = new DbMsgStore();

    public static class Entity {
        public String dbMsgMd5;
        public String dbMsg;
        public long dbUpdateTime;
        public int type;
        public long dbTime;
        public int dbCount;

        static Entity fromCursor(Cursor c) {
            Entity item = new Entity();
            item.dbMsgMd5 = c.getString(c.getColumnIndex("dbMsgMd5"));
            item.dbMsg = c.getString(c.getColumnIndex("dbMsg"));
            item.dbUpdateTime = c.getLong(c.getColumnIndex("dbUpdateTime"));
            item.dbCount = c.getInt(c.getColumnIndex("dbCount"));
            item.type = c.getInt(c.getColumnIndex("type"));
            item.dbTime = c.getLong(c.getColumnIndex("dbTime"));
            return item;
        }
    }

    /**
     * Returns null when no row matches or the query throws.
     */
    private static Entity getEntityByDbMsgMd5(String dbMsgMd5) {
        final SQLiteDatabase db = StoreManager.getWritableDb();
        Entity entity = null;
        try (Cursor c = db.query(DUMY.getStoreName(), null, "dbMsgMd5 = ?", new String[]{dbMsgMd5}, null, null, null);) {

            if (c.moveToFirst()) {
                entity = Entity.fromCursor(c);
            }
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Insert or update keyed by entity.dbMsgMd5; entity.dbUpdateTime and entity.dbCount are
     * ignored.
     */
    public static void updateDbMsg(Entity entity) {

        final SQLiteDatabase db = StoreManager.getWritableDb();

        ContentValues cv = new ContentValues();
        cv.put("dbMsgMd5", entity.dbMsgMd5);
        cv.put("dbMsg", entity.dbMsg);
        cv.put("type", entity.type);
        cv.put("dbTime", entity.dbTime);
        // The write time always comes from the clock at the moment of the call.
        cv.put("dbUpdateTime", System.currentTimeMillis());
        Entity old = getEntityByDbMsgMd5(entity.dbMsgMd5);

        if (old == null) {
            // A new row gets dbCount from the column default of 0.
            db.insert(DUMY.getStoreName(), null, cv);
        } else {
            int oldCount = old.dbCount;
            int newCount = oldCount + 1;
            // Integer average weighted by the old count. Example: a fresh row with count 0 gives
            // newCount 1 and dbTime equal to the incoming value; then old 1 and 100 with incoming
            // 200 give 300 / 2 = 150, and 201 would give 301 / 2 = 150 after truncation.
            long newTime = (oldCount * old.dbTime + entity.dbTime) / newCount;
            cv.put("dbCount", newCount);
            cv.put("dbTime", newTime);
            db.update(DUMY.getStoreName(), cv, "dbMsgMd5 = ?", new String[]{entity.dbMsgMd5});
        }
    }



    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( " +
                " dbMsgMd5 TEXT NOT NULL PRIMARY KEY," +
                " dbMsg TEXT," +
                "  dbUpdateTime INTEGER," +
                " type INTEGER, " +
                " dbTime INTEGER, " +
                " dbCount INTEGER DEFAULT 0 " +
                " )";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE UNIQUE INDEX DbMsgDbMsgMd5 ON " +
                getStoreName() + " " +
                "(dbMsgMd5) ";
    }
}
