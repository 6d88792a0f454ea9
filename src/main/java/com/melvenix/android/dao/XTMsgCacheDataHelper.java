/*
 * Defines the SQLite schema of the local message cache and the indexes used on it. MsgCacheItem
 * holds one row per cached message, and MsgUnreadCacheItem pairs a message and group with an
 * unread count. Both table objects are built once, as static constants, by chaining column
 * definitions. createIndexes must run against a database where MsgCacheItem already exists, or its
 * statements fail.
 */
package com.melvenix.android.dao;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.KDBaseColumns;
import com.melvenix.android.data.database.KDSQLiteTable;
import com.melvenix.android.data.database.SQLiteTable;
import com.tencent.wcdb.database.SQLiteDatabase;

public class XTMsgCacheDataHelper {

    public static final class MsgListDBInfo implements KDBaseColumns {

        /**
         * Columns added with addColumnWithDefault carry the given constraint text. msgId is NOT
         * NULL with no default, so every insert must supply it, while most integer flags fall back
         * to 0. Three defaults differ: notifyStatus and syncFlag start at 1, and reminderCount
         * starts at -1, so an untouched row can be told apart from one whose count was set to 0.
         * sendTime and shimoFileUpdateTime are TEXT, so SQLite orders them by string comparison.
         */
        public static final SQLiteTable table = new KDSQLiteTable("MsgCacheItem")
                .addColumnWithDefault("msgId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("groupId", Column.DataType.TEXT)
                .addColumn("fromUserId", Column.DataType.TEXT)         // 发送人Id
                .addColumn("nickname", Column.DataType.TEXT)           // 发送人名称
                .addColumn("sendTime", Column.DataType.TEXT)           // 发送时间
                .addColumn("content", Column.DataType.TEXT)            // 消息体内容
                .addColumnWithDefault("msgLen", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")            // 音视频的 秒数
                .addColumnWithDefault("msgType", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")           // 消息类型
                .addColumnWithDefault("status", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")            // 状态：已发送、正在发送、发送失败
                .addColumnWithDefault("direction", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")         // 消息方向，进 或 出
                .addColumnWithDefault("isGif", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")             // 是否是Gif动画
                .addColumn("paramJson", Column.DataType.TEXT)          // 名片、非文本消息的JSON字符串
                .addColumn("bgType", Column.DataType.TEXT)             // 名片用
                .addColumn("notifyDesc", Column.DataType.TEXT)         // 通知消息内容
                .addColumn("notifyType", Column.DataType.INTEGER)
                .addColumnWithDefault("notifyStatus", Column.DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumnWithDefault("important", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumnWithDefault("unReadUserCount", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumnWithDefault("reminderCount", Column.DataType.INTEGER, "NOT NULL DEFAULT -1")    // 群@消息，自己未读的人数（有人@的次数）
                .addColumn("sourceMsgId", Column.DataType.TEXT)
                .addColumn("fromClientId", Column.DataType.TEXT)
                .addColumnWithDefault("syncFlag", Column.DataType.INTEGER, "NOT NULL DEFAULT 1")          // 消息同步消息列表的标记
                .addColumn("filePath", Column.DataType.TEXT)           // 已下载的语音路径
                .addColumnWithDefault("preFetchFlag", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")      // 是否是预取附件
                .addColumnWithDefault("translationState", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")  // 翻译信息状态
                .addColumn("translation", Column.DataType.TEXT)
                .addColumn("translationExtra", Column.DataType.TEXT)
                .addColumn("clientMsgId", Column.DataType.TEXT)                //消息clientid
                .addColumn("originalGroupId", Column.DataType.TEXT)         // 消息中原始数据所在的群组ID
                .addColumn("shimoFileRoleJson", Column.DataType.TEXT)      // 石墨文件消息角色信息
                .addColumn("shimoFileUpdateTime", Column.DataType.TEXT)    // 石墨文件消息更新时间
                .addColumn("msgEdit", Column.DataType.TEXT)      //消息已编辑标识
                .addColumn("msgStreamEdit", Column.DataType.TEXT);     //消息流


    }

    public static final class MsgUnreadDBInfo implements KDBaseColumns {

        /**
         * unreadCount here is DEFAULT 0 without NOT NULL, so an explicit null can still be stored;
         * msgId remains mandatory.
         */
        public static final SQLiteTable table = new KDSQLiteTable("MsgUnreadCacheItem")
                .addColumnWithDefault("msgId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("groupId", Column.DataType.TEXT)
                .addColumnWithDefault("unreadCount", Column.DataType.INTEGER, "DEFAULT 0");
    }

    /**
     * Every statement uses IF NOT EXISTS, so repeated calls leave existing indexes untouched
     * instead of failing.
     */
    public static void createIndexes(SQLiteDatabase db) {
        // Lets SQLite order all cached messages by newest sendTime, with direction as the second
        // key.
        db.execSQL("CREATE INDEX IF NOT EXISTS MsgCacheItemOutterIndex ON MsgCacheItem(sendTime desc, direction asc)");
        // Speeds lookup of one message by msgId. The index is not UNIQUE, so it does not stop
        // duplicate msgId rows.
        db.execSQL("CREATE INDEX IF NOT EXISTS MsgCacheItem_msgId ON MsgCacheItem(msgId)");
        // Serves per-group reads such as WHERE groupId = ? ORDER BY sendTime DESC, which SQLite
        // can answer newest first without a separate sort.
        db.execSQL("CREATE INDEX IF NOT EXISTS MsgCacheItem_groupId_sendTime ON MsgCacheItem(groupId, sendTime desc)");
    }

}
