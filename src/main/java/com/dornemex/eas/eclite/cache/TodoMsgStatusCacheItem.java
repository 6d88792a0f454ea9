/*
 * Records the to-do status fields of a group's message in the shared database, one row per message
 * id. insertOrUpdate rewrites the whole row on each call, so the latest call wins.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The to-do messages (sent by XT-10001) of each group, keyed by the message their status belongs
 * to (RecMessageItem.mTodoStatusItem).
 */
public class TodoMsgStatusCacheItem extends Store {

    public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR, msgId VARCHAR UNIQUE, todoMsgId VARCHAR, msgFrom VARCHAR, status INTEGER DEFAULT 0, sendTime VARCHAR, synced INTEGER DEFAULT 0)";
    }

    /**
     * @param synced true when the message comes from the server's message list
     */
    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean synced) {
        // A row needs both a group and a message id, since msgId is the UNIQUE key that
        // CONFLICT_REPLACE matches on.
        if (TextUtils.isEmpty(groupId) || msg == null || TextUtils.isEmpty(msg.msgId)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        cv.put("msgId", msg.msgId);
        if (msg.mTodoStatusItem != null) {
            cv.put("todoMsgId", msg.mTodoStatusItem.msgId);
            cv.put("msgFrom", msg.mTodoStatusItem.msgFrom);
        }
        cv.put("status", msg.status);
        cv.put("sendTime", msg.sendTime);
        // synced is stored as 0 or 1, and a later unsynced write resets it to 0.
        cv.put("synced", synced ? 1 : 0);
        StoreManager.getWritableDb().insertWithOnConflict(DUMY.getStoreName(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
