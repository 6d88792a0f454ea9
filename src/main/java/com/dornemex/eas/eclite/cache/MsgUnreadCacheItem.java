package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.MessageReadListResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How many members have not read each message sent in a group (one row per message). Internal
 * groups are kept in the StoreManager database, external (kd suffix) groups in the MelvenixDbBuilder
 * one; both tables have these columns. A group's lastUnReadCount is the count of its last message.
 */
public class MsgUnreadCacheItem extends Store {

    private static final String TAG = "MsgUnreadCacheItem";
    private static final String TABLE = "MsgUnreadCacheItem";

    public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT NOT NULL, groupId TEXT, unreadCount INTEGER DEFAULT 0)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX IF NOT EXISTS MsgUnreadCacheItem_groupId_msgId ON " + getStoreName() + "(groupId, msgId)";
    }

    private static SQLiteDatabase database(boolean isExt, boolean write) {
        if (isExt) {
            MelvenixDbBuilder.MelvenixDBHelper helper = MelvenixDbBuilder.obtainHelper();
            return write ? helper.getWritableDatabase() : helper.getReadableDatabase();
        }
        return write ? StoreManager.getWritableDb() : StoreManager.getInstance().getReadableDb();
    }

    /**
     * Stores the count of one message, replacing the one stored before.
     */
    public static void insertOrUpdate(String groupId, String msgId, int unreadCount) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        save(MelvenixDbBuilder.getGroupDatabase(groupId, true), groupId, msgId, unreadCount);
    }

    private static void save(SQLiteDatabase db, String groupId, String msgId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("unreadCount", unreadCount);
        int rows = db.update(TABLE, values, "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
        if (rows == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /**
     * A count reported for one message (after sending it, or from its read-detail page): stored,
     * carried to the group's last-message count, and announced.
     */
    public static void handleNewMsgUnreadData(String groupId, String msgId, int unreadCount) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        insertOrUpdate(groupId, msgId, unreadCount);
        List<String> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        updateGroupLastMsgUnreadCount(groupIds);
        BusProvider.post(new GetUnreadMsgChangedEvent());
    }

    /**
     * The counts of a read-list sync: stored in one transaction, then lastUpdateTime is kept as the
     * time to sync from next (external groups and internal ones each keep their own).
     */
    public static void handleNewMsgUnreadData(boolean isExt, List<MessageReadListResponse.MessageRead> readList,
                                              String lastUpdateTime) {
        Set<String> groupIds = new LinkedHashSet<>();
        if (readList != null && !readList.isEmpty()) {
            SQLiteDatabase db = database(isExt, true);
            db.beginTransaction();
            try {
                for (MessageReadListResponse.MessageRead read : readList) {
                    if (read == null || TextUtils.isEmpty(read.groupId) || TextUtils.isEmpty(read.msgId)) {
                        continue;
                    }
                    save(db, read.groupId, read.msgId, read.unreadCount);
                    groupIds.add(read.groupId);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YZJLog.errorWithThrowable(TAG, "handleNewMsgUnreadData", e);
            } finally {
                db.endTransaction();
            }
        }
        if (isExt) {
            UserPrefs.setExtMsgLastReadUpdateTime(lastUpdateTime);
        } else {
            ShellSPConfigModule.getInstance().setMsgUnreadLastUpdateTime(lastUpdateTime);
        }
        if (!groupIds.isEmpty()) {
            updateGroupLastMsgUnreadCount(new ArrayList<>(groupIds));
            BusProvider.post(new GetUnreadMsgChangedEvent());
        }
    }

    /**
     * @return message id to unread count, for every stored message of the group
     */
    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> counts = new HashMap<>();
        if (TextUtils.isEmpty(groupId)) {
            return counts;
        }
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
        try (Cursor c = db.query(TABLE, new String[]{"msgId", "unreadCount"}, "groupId = ?",
                new String[]{groupId}, null, null, null)) {
            while (c.moveToNext()) {
                counts.put(c.getString(0), c.getInt(1));
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "queryMsgUnreadByGroupId", e);
        }
        return counts;
    }

    /**
     * @return the stored count of the message, or -1 when none is stored
     */
    public static int queryMsgUnreadCountByMsgId(String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return -1;
        }
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
        try (Cursor c = db.query(TABLE, new String[]{"unreadCount"}, "groupId = ? AND msgId = ?",
                new String[]{groupId, msgId}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "queryMsgUnreadCountByMsgId", e);
        }
        return -1;
    }

    /**
     * @return the groups that have stored counts, external (true) or internal
     */
    public static List<String> getGroupIds(boolean isExt) {
        List<String> groupIds = new ArrayList<>();
        try (Cursor c = database(isExt, false).query(true, TABLE, new String[]{"groupId"}, null, null,
                null, null, null, null)) {
            while (c.moveToNext()) {
                if (!TextUtils.isEmpty(c.getString(0))) {
                    groupIds.add(c.getString(0));
                }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "getGroupIds", e);
        }
        return groupIds;
    }

    /**
     * Sets each group's lastUnReadCount to the stored count of its last message; a group whose
     * last message has no stored count keeps its value.
     */
    public static void updateGroupLastMsgUnreadCount(List<String> groupIds) {
        if (groupIds == null) {
            return;
        }
        for (String groupId : groupIds) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }
            try {
                MelvenixDbBuilder.getGroupDatabase(groupId, true).execSQL(
                        "UPDATE GroupCacheItem SET lastUnReadCount = (SELECT u.unreadCount FROM " + TABLE
                                + " u WHERE u.groupId = GroupCacheItem.groupId AND u.msgId = GroupCacheItem.lastMsgId)"
                                + " WHERE groupId = ? AND EXISTS (SELECT 1 FROM " + TABLE
                                + " u WHERE u.groupId = GroupCacheItem.groupId AND u.msgId = GroupCacheItem.lastMsgId)",
                        new Object[]{groupId});
            } catch (Exception e) {
                YZJLog.errorWithThrowable(TAG, "updateGroupLastMsgUnreadCount", e);
            }
        }
    }
}
