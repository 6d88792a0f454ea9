package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of each subject (root) message, in the group's database. A reply saved from the
 * subject's own reply list is marked: the newest such reply is where the next reply-list request
 * continues.
 */
public class ReplyMsgStore extends Store {

    public static final ReplyMsgStore DUMY = new ReplyMsgStore();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT UNIQUE, replyRootMsgId TEXT, replyMsgId TEXT, sendTime TEXT, fromReplyList INTEGER DEFAULT 0)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX IF NOT EXISTS ReplyMsgStore_root ON " + getStoreName() + "(replyRootMsgId, sendTime)";
    }

    /**
     * @param fromReplyList true when the message comes from the subject's reply list
     */
    public static void saveOneReplyMsg(SQLiteDatabase db, RecMessageItem msg, boolean fromReplyList) {
        if (db == null || msg == null || TextUtils.isEmpty(msg.msgId)) {
            return;
        }
        String root = TextUtils.isEmpty(msg.replyRootMsgId) ? msg.replyMsgId : msg.replyRootMsgId;
        if (TextUtils.isEmpty(root)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("msgId", msg.msgId);
        cv.put("replyRootMsgId", root);
        cv.put("replyMsgId", msg.replyMsgId);
        cv.put("sendTime", msg.sendTime);
        if (fromReplyList) {
            cv.put("fromReplyList", 1);
        }
        int rows = db.update(DUMY.getStoreName(), cv, "msgId = ?", new String[]{msg.msgId});
        if (rows == 0) {
            db.insert(DUMY.getStoreName(), null, cv);
        }
    }

    /**
     * @param idWellId out: [0] is set to the newest reply saved from the reply list, if any
     * @return the ids of the stored replies of the root message, oldest first
     */
    public static List<String> getMsgIdsByReplyRootMsgId(String groupId, String rootMsgId, String[] idWellId) {
        List<String> msgIds = new ArrayList<>();
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(rootMsgId)) {
            return msgIds;
        }
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
        try (Cursor c = db.query(DUMY.getStoreName(), new String[]{"msgId", "fromReplyList"}, "replyRootMsgId = ?",
                new String[]{rootMsgId}, null, null, "sendTime ASC")) {
            while (c.moveToNext()) {
                msgIds.add(c.getString(0));
                if (c.getInt(1) == 1 && idWellId != null && idWellId.length > 0) {
                    idWellId[0] = c.getString(0);
                }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("ReplyMsgStore", "getMsgIdsByReplyRootMsgId", e);
        }
        return msgIds;
    }
}
