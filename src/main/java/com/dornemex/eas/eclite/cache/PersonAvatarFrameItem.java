package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * Which persons (by oid) an avatar frame applies to. AvatarFrameManager drops and recreates the
 * table each time it saves the frame list.
 */
public class PersonAvatarFrameItem extends Store {

    public static final PersonAvatarFrameItem DUMY = new PersonAvatarFrameItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid VARCHAR, frameKey VARCHAR)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX IF NOT EXISTS PersonAvatarFrameItem_oid ON " + getStoreName() + "(oid)";
    }

    /**
     * @param frameKey the frame's key (the frame list's md5 and the frame id)
     */
    public static void insertsPersonAvatarFrame(List<String> oids, String frameKey) {
        if (oids == null || oids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = StoreManager.getWritableDb();
        db.beginTransaction();
        try {
            for (String oid : oids) {
                ContentValues cv = new ContentValues();
                cv.put("oid", oid);
                cv.put("frameKey", frameKey);
                db.insert(DUMY.getStoreName(), null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
