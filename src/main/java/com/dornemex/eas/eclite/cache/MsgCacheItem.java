/*
 * Keeps chat messages in the MsgCacheItem SQLite table, one row per msgId, through static helpers
 * that mostly work on the per-group database from MelvenixDbBuilder. Writes are built by
 * getContentValues; rows are turned back into RecMessageItem objects by cursorToMsg, and most list
 * loaders then call sideloadMsgChg to attach data from three other stores. After insertOrUpdate
 * stores a withdraw message, handleWithdrawEventMsg deletes or rewrites the message it targets and
 * posts a WithdrawMsgEvent. Most readers exclude msgType 9 and order or filter by sendTime, which
 * is stored as text, and most query helpers swallow exceptions and return null or an empty list.
 * Other helpers move status (3 to 5, 0 to 1), prefetch flags, edit markers and translation state.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.ocrm.im.R;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances supply the table definition through the Store contract; everything else is static, and
 * in this file DUMY is the instance whose getStoreName() names the table for the id-list lookup.
 */
public class MsgCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final MsgCacheItem DUMY = new MsgCacheItem();

    /**
     * The first index matches the "sendTime desc, direction asc" order used by
     * queryLastestMsgItemByGroupId; the second serves the many queries that filter by groupId and
     * then order or range on sendTime.
     */
    public static String SQL_INDEX_SENDTIME = "CREATE INDEX IF NOT EXISTS MsgCacheItemIndex ON MsgCacheItem(sendTime desc, direction asc)";

    public static String SQL_INDEX_GROUPID_SENDTIME = "CREATE INDEX IF NOT EXISTS MsgCacheItem_groupId_sendTime ON MsgCacheItem(groupId, sendTime desc)";

    @Override
    public String getCreateSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE MsgCacheItem (");
        sb.append("msgId VARCHAR PRIMARY KEY  NOT NULL,");
        sb.append("groupId VARCHAR ,");
        sb.append("fromUserId VARCHAR ,");
        sb.append("nickname VARCHAR ,");
        sb.append("sendTime VARCHAR, ");
        sb.append("content VARCHAR, ");
        sb.append("msgLen INTEGER NOT NULL  DEFAULT 0, ");
        sb.append("msgType INTEGER NOT NULL  DEFAULT 0,");
        sb.append("status INTEGER NOT NULL  DEFAULT 0,");
        sb.append("direction INTEGER NOT NULL  DEFAULT 0,");
        sb.append("isGif INTEGER NOT NULL  DEFAULT 0,");
        sb.append("paramJson VARCHAR,");
        sb.append("bgType VARCHAR, ");
        sb.append("notifyDesc VARCHAR, ");
        sb.append("notifyType INTEGER, ");
        sb.append("notifyStatus INTEGER NOT NULL  DEFAULT 1,");
        sb.append("important INTEGER NOT NULL  DEFAULT 0,");
        sb.append("unReadUserCount INTEGER NOT NULL  DEFAULT 0,");
        // A reminderCount of -1 stands for "not set"; getContentValues writes the column only for
        // values of 0 or more, so a new row keeps this default.
        sb.append("reminderCount INTEGER NOT NULL  DEFAULT -1,");
        sb.append("sourceMsgId VARCHAR, ");
        sb.append("fromClientId VARCHAR,");
        sb.append("syncFlag INTEGER NOT NULL DEFAULT 1,");
        sb.append("filePath VARCHAR ,");
        sb.append("preFetchFlag INTEGER NOT NULL DEFAULT 0, ");
        sb.append("translationState INTEGER NOT NULL DEFAULT 0, ");
        sb.append("translation VARCHAR, ");
        sb.append("translationExtra VARCHAR, ");
        sb.append("clientMsgId VARCHAR,");
        sb.append("originalGroupId VARCHAR DEFAULT NULL, ");
        //石墨文档协助人名单
        sb.append("shimoFileRoleJson TEXT,  ");
        //石墨文档更新时间
        sb.append("shimoFileUpdateTime TEXT,  ");
        sb.append("msgEdit TEXT,  ");
        // This column closes the statement. A new column must also be read in cursorToMsg and
        // written in getContentValues, or it is never loaded or saved.
        sb.append("msgStreamEdit TEXT)");

        return sb.toString();
    }

    @Override
    public String[] getPostCreateSQLs() {
        // IF NOT EXISTS in both statements lets them run again on a table that already has the
        // indexes without failing.
        return new String[]{SQL_INDEX_SENDTIME, SQL_INDEX_GROUPID_SENDTIME};
    }

    public static RecMessageItem loadMsg(String groupId, String msgId) {
        // Passes false, so the single-message lookup never attaches side data through
        // sideloadMsgChg.
        return loadMsg(groupId, msgId, false);
    }

    public static RecMessageItem loadMsg(String groupId, String msgId, boolean needChange) {
        // An empty id returns null before any database is opened; a valid id is wrapped into a
        // one-element list for the batch lookup.
        if (StringUtils.isEmpty(msgId)) {
            return null;
        }
        List<String> msgIds = new ArrayList<>(1);
        msgIds.add(msgId);
        List<RecMessageItem> result = loadMsg(groupId, msgIds, needChange);
        return (result != null && result.size() > 0) ? result.get(0) : null;
    }

    public static List<RecMessageItem> loadMsg(String groupId, List<String> msgId, boolean needChg) {
        if (TextUtils.isEmpty(groupId)
            || msgId == null
            || msgId.size() == 0) {
            // Returns null, not an empty list, for a blank group or no ids, so callers must check
            // for null.
            return null;
        }
        List<RecMessageItem> result = new ArrayList<>();

        // The database is opened outside the try, so an exception here reaches the caller, while
        // query errors below are swallowed.
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
        StringBuilder selection = new StringBuilder();
        selection.append("msgId in (");
        String[] selectionArgs = new String[msgId.size()];

        // Builds one placeholder per id and binds each id, so ids never enter the SQL text. For
        // ids [a, b, c] the clause is "msgId in (?,?,?)" with args a, b, c. Ids with no row are
        // skipped, so the result can be shorter than the input and comes back in database order.
        for (int i = 0; i < msgId.size(); i++) {
            String ID = msgId.get(i);
            selection.append("?");
            selectionArgs[i] = String.valueOf(ID);
            if (i != msgId.size() - 1) {
                selection.append(",");
            }
        }
        selection.append(")");

        try {
            // Any exception leaves the rows read so far in result and is otherwise ignored.
            try (Cursor cursor = db.query(DUMY.getStoreName(), null, selection.toString(), selectionArgs, null, null, null)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(cursorToMsg(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        }

        // 一次性加载群的各种消息辅助信息
        if (needChg) {
            sideloadMsgChg(groupId, result);
        }

        return result;
    }

    /**
     * Loads at most 20 messages of one group inside a sendTime window, excluding msgType 9, and
     * always returns them oldest first.
     */
    public static List<RecMessageItem> loadMsg(final String gId, final String startTime, final String endTime, boolean needChange) {
        List<RecMessageItem> result = new LinkedList<>();

        final String selection;
        final String orderBy;
        final int limit = 20;
        // With needChange the window is (startTime, endTime] read upward, giving the 20 oldest
        // after startTime; without it the window is [startTime, endTime) read downward, giving the
        // 20 newest before endTime.
        if (needChange) {
            selection = " groupId = ? and msgType != ? and sendTime > ? and sendTime <= ? ";
            orderBy = "sendTime asc";
        } else {
            selection = " groupId = ? and msgType != ? and sendTime >= ? and sendTime < ? ";
            orderBy = "sendTime desc";
        }

        final String[] selectionArgs = new String[]{
                gId,
                String.valueOf(9),
                startTime,
                endTime
        };

        final String lim = String.valueOf(limit);
        try {
            SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, false);
            try (Cursor cursor = db.query("MsgCacheItem", null, selection, selectionArgs, null, null, orderBy,
                    lim)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem recMessageItem = cursorToMsg(cursor);
                    if (needChange) {
                        result.add(recMessageItem);
                    } else {
                        // Rows arrive newest first here, so each is put at the front: reading t3,
                        // t2, t1 yields [t1, t2, t3], the same ascending order as the needChange
                        // branch.
                        result.add(0, recMessageItem);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        }

        // Side data is attached whatever needChange is, even when the query failed and the list is
        // empty.
        sideloadMsgChg(gId, result);

        return result;
    }

    /**
     * 把仍处于发送中状态(3)的消息更新为取消发送状态(5)，只更新数据库，不删除文件
     */
    public static void cancelAllSending() {
        // The same status change from 3 to 5 runs against two databases: the StoreManager writable
        // database and the MelvenixDbBuilder helper database. Any exception ends the method
        // silently, which skips the later steps and the clearing of the id sets, so those ids stay
        // for the next call.
        try {
            // When this check passes, every row still at status 3 is switched in both databases,
            // not only the tracked ids, using the same statement on each.
            if(IMSP.ensureSendingMsgIds()){
                SQLiteDatabase db = StoreManager.getWritableDb();
                final String sql = "UPDATE MsgCacheItem SET status=5 WHERE status = 3";
                db.execSQL(sql, new Object[0]);
                MelvenixDbBuilder.obtainHelper().getWritableDatabase().execSQL(sql);
            }

            SQLiteDatabase db = StoreManager.getWritableDb();

            // The set read from global prefs is applied to the StoreManager database and the
            // per-prefs set further down to the MelvenixDbBuilder database. Each update also
            // requires status 3, so a message that already finished is left alone.
            final Set<String> sendingMsgIdsGlobal = IMSP.getSendingMsgIdsFromGlobalPrefs();
            YZJLog.debug("MsgCacheItem","cancel sending msgIds: "+ sendingMsgIdsGlobal);
            if(!sendingMsgIdsGlobal.isEmpty()){
                for(String msgId : sendingMsgIdsGlobal){
                    final String sql = "update MsgCacheItem set status = 5 where msgId = ? and status = 3";
                    db.execSQL(sql, new Object[]{msgId});
                }
                IMSP.clearSendingMsgIdsGlobal();
            }

            SQLiteDatabase localDb = MelvenixDbBuilder.obtainHelper().getWritableDatabase();
            final Set<String> sendingMsgIds = IMSP.getSendingMsgIdsFromPrefs();
            YZJLog.debug("MsgCacheItem","cancel sending msgIds: "+ sendingMsgIds);
            if(!sendingMsgIds.isEmpty()){
                for(String msgId : sendingMsgIds){
                    final String sql = "update MsgCacheItem set status = 5 where msgId = ? and status = 3";
                    localDb.execSQL(sql, new Object[]{msgId});
                }
                IMSP.clearSendingMsgIds();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将游标当前行转换为消息
     */
    public static RecMessageItem cursorToMsg(final Cursor cursor) {
        // Reads every column by name, so the column order of the query does not matter, but the
        // cursor must already sit on a row.
        RecMessageItem recMessageItem = new RecMessageItem();
        recMessageItem.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        recMessageItem.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        recMessageItem.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        recMessageItem.nickname = cursor.getString(cursor.getColumnIndex("nickname"));

        recMessageItem.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        // A NULL sendTime becomes an empty string, so callers can compare or concatenate it
        // without a null check.
        if (recMessageItem.sendTime == null) {
            recMessageItem.sendTime = "";
        }

        recMessageItem.content = cursor.getString(cursor.getColumnIndex("content"));
        recMessageItem.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        recMessageItem.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        recMessageItem.status = cursor.getInt(cursor.getColumnIndex("status"));
        recMessageItem.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        recMessageItem.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        recMessageItem.paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        recMessageItem.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        recMessageItem.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        recMessageItem.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        // Only a stored 1 gives true; 0 and any other value give false.
        recMessageItem.important = cursor.getInt(cursor.getColumnIndex("important")) == 1;
        recMessageItem.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        recMessageItem.reminderCount = cursor.getInt(cursor.getColumnIndex("reminderCount"));
        recMessageItem.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        recMessageItem.fromClientId = cursor.getString(cursor.getColumnIndex("fromClientId"));
        recMessageItem.syncFlag = cursor.getInt(cursor.getColumnIndex("syncFlag"));
        // The filePath column is exposed as localPath; getContentValues writes it back the other
        // way.
        recMessageItem.localPath = cursor.getString(cursor.getColumnIndex("filePath"));
        recMessageItem.translationState = cursor.getInt(cursor.getColumnIndex("translationState"));
        recMessageItem.translation = cursor.getString(cursor.getColumnIndex("translation"));
        recMessageItem.translationExtra = cursor.getString(cursor.getColumnIndex("translationExtra"));
        recMessageItem.clientMsgId = cursor.getString(cursor.getColumnIndex("clientMsgId"));
        recMessageItem.originalGroupId = cursor.getString(cursor.getColumnIndex("originalGroupId"));
        // These four columns use the tolerant lookup, which yields null when the cursor has no
        // such column instead of reading a missing index.
        recMessageItem.msgEdit = getCursorIndexStringValues(cursor, "msgEdit");
        recMessageItem.msgStreamEdit = getCursorIndexStringValues(cursor, "msgStreamEdit");
        recMessageItem.shimoFileRoleJson = getCursorIndexStringValues(cursor, "shimoFileRoleJson");
        recMessageItem.shimoFileUpdateTime = getCursorIndexStringValues(cursor, "shimoFileUpdateTime");

        // The object the transformer returns is what callers get, so any field normalisation it
        // does applies to every loaded message.
        return RecMessageItemTransformer.transMsg(recMessageItem);
    }

    public static void delMessage(String gId) {
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(gId);
        // Removes every row of the group in one statement, with no follow-up to side stores or
        // files.
        MelvenixDbBuilder.getGroupDatabase(gId, true).execSQL("DELETE FROM MsgCacheItem WHERE groupId=?", selectionArgs.toArray());
    }

    /**
     * 如果存在消息数量超出上限，保留最新的《limit》条，删除余下旧的消息
     */
    public static boolean delOldMsgByGroupId(String groupId, int limit, boolean needTransaction) {
        // A blank group or negative limit returns false without opening a database; limit 0 is
        // allowed and removes every message of the group.
        if (TextUtils.isEmpty(groupId) || limit < 0) {
            return false;
        }

        long startTime = System.currentTimeMillis();
        YZJLog.logSilent("msg-del","start time ");
        boolean deleteSuccess = false; //删除是否成功
        boolean needExecute = false; //需要执行删除这行代码
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = MelvenixDbBuilder.getGroupDatabase(groupId, true);

            // Only the count is read first, so nothing is deleted when the group already fits
            // within limit.
            cursor = db.rawQuery("SELECT COUNT(msgId) FROM MsgCacheItem WHERE groupId = ?", new String[]{groupId});
            int msgCount = 0;
            if (cursor != null && cursor.moveToFirst()) {
                msgCount = cursor.getInt(0);
            }

            // 需要删除的旧消息条数
            int num = msgCount - limit;
            // With 1050 rows and limit 1000, num is 50 and the delete runs; with 900 rows num is
            // -100 and the method returns false having changed nothing.
            if (num > 0) {
                needExecute = true;
            }

            if (needExecute) {
                // The transaction is optional so a caller already inside its own transaction can
                // pass false and control the commit itself.
                if (needTransaction) {
                    db.beginTransaction();
                }

                StringBuilder builder = new StringBuilder();
                builder.append("DELETE FROM ");
                builder.append("MsgCacheItem");
                builder.append(" WHERE ");
                builder.append("msgId");
                builder.append(" IN ");
                //不限制删除的类型
                builder.append("(SELECT ");
                builder.append("msgId");
                builder.append(" FROM ");
                builder.append("MsgCacheItem");
                builder.append(" WHERE ");
                builder.append("groupId");
                builder.append(" = ? ORDER BY ");
                builder.append("sendTime");
                builder.append(" LIMIT ?,?)");

                // The subquery orders the group by sendTime ascending and takes offset 0, count
                // num, so the num oldest rows go. In the example the 50 earliest sendTime values
                // are removed and the newest 1000 stay.
                db.execSQL(builder.toString(), new Object[]{groupId, 0, num});
                if (needTransaction) {
                    db.setTransactionSuccessful();
                }
                deleteSuccess = true;
            }

        } catch (Throwable e) {
            // Throwable is caught, so even errors end as a false return; when the transaction was
            // opened, the commit mark is not set and endTransaction below rolls it back.
            YZJLog.error("msg-del","delOldMsgByGroupId" + Log.getStackTraceString(e));
        } finally {
            YZJLog.logSilent("msg-del","end time : " + (System.currentTimeMillis() - startTime));
            if (cursor != null) {
                cursor.close();
            }
            // endTransaction runs only when this call could have begun one, which keeps begin and
            // end paired.
            if (db != null && needExecute && needTransaction) {
                db.endTransaction();
            }

        }

        // true means a delete statement ran, not that any count of rows changed; false covers both
        // "nothing to trim" and failure.
        return deleteSuccess;
    }

    public static void delete(String gId, RecMessageItem msg) {
        // Passes a null database so the group database is opened for the delete.
        deleteByMsgId(null, gId, msg.msgId);
    }

    /**
     * Falls back to the group database when no handle is given; otherwise it works inside the
     * caller's database and any transaction the caller holds. Returns the number of rows removed.
     */
    private static int deleteByMsgId(@Nullable SQLiteDatabase db, String groupId, String msgId) {
        if (db == null) {
            db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        }
        return db.delete("MsgCacheItem", "msgId=?", new String[]{msgId});
    }

    /**
     * Builds the paramJson for a message being turned into a withdraw notice. Fields of the
     * original paramJson are kept, the withdraw markers are set, and display text and original
     * content are taken from the withdraw event.
     */
    private static String genParamJsonString(RecMessageItem originMsgItem,
                                             EventMsgEntity entity) throws JSONException {
        JSONObject paramJson;
        // A blank value, the literal text "null" or unparsable JSON all start from an empty
        // object, so a broken stored paramJson never stops the withdraw.
        if (!TextUtils.isEmpty(originMsgItem.paramJson)
                && !TextUtils.equals(originMsgItem.paramJson, "null")) {
            try{
                paramJson = new JSONObject(originMsgItem.paramJson);
            }catch (Exception e){
                paramJson = new JSONObject();
            }
        } else {
            paramJson = new JSONObject();
        }

        // Overwrites any existing keys of the same name, so the result always carries the withdraw
        // type markers and the id of the withdraw message.
        paramJson.put("withdrawMsgType", "replace");
        paramJson.put("withdrawMsgId", entity.withdrawMsgId);
        paramJson.put("type", "withdrawMsg");
        paramJson.put("sysType", "withdrawMsg");
        paramJson.put("withdrawMsg", "replace");
        // The original desc and style are dropped first, so only the withdraw event's own desc and
        // style, added below, can appear in the result.
        paramJson.remove("desc");
        paramJson.remove("style");

        JSONObject withdrawParamJson = null;
        if (!TextUtils.isEmpty(entity.paramJson)) {
            try {
                withdrawParamJson = new JSONObject(entity.paramJson);
            } catch (Exception e) {
                YZJLog.errorException(e);
            }
        }

        // A contentBundle from the event is copied when present; if the key exists but is not an
        // object, nothing is copied and the local fallback below is not tried.
        if (withdrawParamJson != null && withdrawParamJson.has("contentBundle")) {
            JSONObject bundleJson = withdrawParamJson.optJSONObject("contentBundle");
            if(bundleJson != null) {
                paramJson.putOpt("contentBundle", bundleJson);
            }
        } else if (MelvenixApplication.getContext().getString(R.string.ext_you_have_deleted_a_message).equals(entity.content)) {
            JSONObject bundleJson = new JSONObject();
            // Copies of the current configuration with the locale forced to en and zh give
            // resource contexts that load that one string in both languages, stored under the keys
            // en and zh.
            Configuration configEn = new Configuration(MelvenixApplication.getContext().getResources().getConfiguration());
                configEn.setLocale(new Locale("en"));

            Configuration configZH = new Configuration(MelvenixApplication.getContext().getResources().getConfiguration());
            configZH.setLocale(new Locale("zh"));

            String desEn = MelvenixApplication.getContext().createConfigurationContext(configEn)
                    .getResources().getString(R.string.ext_you_have_deleted_a_message);
            String desZH = MelvenixApplication.getContext().createConfigurationContext(configZH)
                    .getResources().getString(R.string.ext_you_have_deleted_a_message);

            bundleJson.put("en", desEn);
            bundleJson.put("zh", desZH);

            paramJson.putOpt("contentBundle", bundleJson);
        }

        // desc
        JSONArray descs = withdrawParamJson != null ? withdrawParamJson.optJSONArray("desc") : null;
        if (descs != null) {
            paramJson.putOpt("desc", descs);
        }
        // style
        JSONArray styles = withdrawParamJson != null ? withdrawParamJson.optJSONArray("style") : null;
        if (styles != null) {
            paramJson.putOpt("style", styles);
        }

        // Original text is kept only for msgType 2 or rich markdown, and only when the user who
        // withdrew is the original sender and is the current user; every other case stores an
        // empty originContent.
        if (originMsgItem.msgType == 2
            || RecMessageItemTransformer.isRichMarkdown(originMsgItem)) {
            if (TextUtils.equals(entity.fromUserId, originMsgItem.fromUserId)
                && Me.get().isCurrentMe(entity.fromUserId)) {
                paramJson.put("originContent", originMsgItem.content);
                if (RecMessageItemTransformer.isRichMarkdown(originMsgItem)) {
                    // Rich markdown is recorded as type 29 whatever msgType the original row had.
                    paramJson.put("originMsgType", 29);
                } else {
                    paramJson.put("originMsgType", originMsgItem.msgType);
                }
            } else {
                // 不是本人撤回自己的消息时，不保留原文
                paramJson.put("originContent", "");
            }
        } else {
            paramJson.put("originContent", "");
        }

        return paramJson.toString();
    }

    /**
     * Maps a message to table columns for insert or update. excludeSendTime leaves the stored
     * sendTime untouched on update, and the syncFlag argument, not the item, decides the syncFlag
     * column (1 or 0).
     */
    public static ContentValues getContentValues(String gId, RecMessageItem item, boolean excludeSendTime, boolean syncFlag) {
        ContentValues values = new ContentValues();

        values.put("msgId", item.msgId);
        values.put("groupId", gId);
        values.put("fromUserId", item.fromUserId);
        // A null nickname is stored as an empty string.
        values.put("nickname", StringUtils.nullToEmpty(item.nickname));

        if (!excludeSendTime) {
            values.put("sendTime", item.sendTime);
        }
        values.put("msgLen", item.msgLen);
        values.put("msgType", item.msgType);
        values.put("status", item.status);
        values.put("content", item.content);
        values.put("direction", item.direction);
        values.put("paramJson", item.paramJson);
        values.put("bgType", item.bgType);
        values.put("notifyDesc", item.notifyDesc);
        values.put("notifyType", item.notifyType);
        values.put("notifyStatus", item.notifyStatus);
        values.put("important", item.important ? 1 : 0);
        values.put("unReadUserCount", item.unReadUserCount);
        // A negative reminderCount is left out, so an update keeps the stored count and an insert
        // gets the -1 default.
        if (item.reminderCount >= 0) {
            values.put("reminderCount", item.reminderCount);
        }
        values.put("sourceMsgId", item.sourceMsgId);
        values.put("fromClientId", item.fromClientId);
        values.put("syncFlag", syncFlag ? 1 : 0);
        // filePath, clientMsgId and the two shimo columns are only written when non-empty, so an
        // update with those fields empty keeps what the row already has. msgEdit and msgStreamEdit
        // are always written, so a null in the item clears them.
        if (!TextUtils.isEmpty(item.localPath)) {
            values.put("filePath", item.localPath);
        }
        values.put("preFetchFlag", item.preFetchFlag);

        if (!TextUtils.isEmpty(item.clientMsgId)) {
            values.put("clientMsgId", item.clientMsgId);
        }
        // Changes the passed item as well: an empty originalGroupId becomes "" on the object
        // itself.
        if (TextUtils.isEmpty(item.originalGroupId)) {
            item.originalGroupId = "";
        }
        values.put("originalGroupId", item.originalGroupId);

        //石墨文档协助人消息角色
        if(!TextUtils.isEmpty(item.shimoFileRoleJson)) {
            values.put("shimoFileRoleJson", item.shimoFileRoleJson);
        }
        //石墨文档文档更新时间
        if(!TextUtils.isEmpty(item.shimoFileUpdateTime)) {
            values.put("shimoFileUpdateTime", item.shimoFileUpdateTime);
        }
        values.put("msgEdit", item.msgEdit);
        values.put("msgStreamEdit", item.msgStreamEdit);

        return values;
    }

    /**
     * Returns null for an empty column name or a column the cursor lacks; otherwise the string
     * value, which may itself be null.
     */
    public static String getCursorIndexStringValues(Cursor cursor, String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            return null;
        }
        String result = null;

        int index = cursor.getColumnIndex(columnName);
        if (-1 != index) {
            result = cursor.getString(index);
        }

        return result;
    }

    /**
     * Returns the msgId at position offset counting from the newest message in [startTime,
     * endTime], looking only at direction 0, syncFlag 1 and msgType other than 9. Offset 0 gives
     * the newest, offset 2 the third newest; null when there are not offset+1 such rows or on
     * error.
     */
    public static String getOffsetMsgIdInRange(String gId, String startTime, String endTime, int offset) {
        final String rangeMsgSql = "select msgId from MsgCacheItem where groupId = ? and msgType != ? and direction = 0 and syncFlag = 1 and sendTime >= ? and sendTime <= ? order by sendTime desc limit 1 offset ?";
        final String[] params = new String[]{
                gId,
                String.valueOf(9),
                startTime,
                endTime,
                String.valueOf(offset)
        };

        try {
            SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, false);
            try (Cursor cursor = db.rawQuery(rangeMsgSql, params)) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("msgId"));
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Acts only on messages the transformer marks as withdraw messages that carry a paramJson and
     * a target id; everything else passes through untouched.
     */
    public static void handleWithdrawEventMsg(@Nullable SQLiteDatabase db, String gId, RecMessageItem item) {
        if (item == null) {
            return;
        }

        final boolean isWithDrawMsg = RecMessageItemTransformer.ifWithdrawMsg(item);
        if (isWithDrawMsg) {
            final EventMsgEntity entity = new EventMsgEntity(item);
            if (!TextUtils.isEmpty(entity.paramJson)
                && entity.withdrawMsgId != null) {
                final String withdrawMsgType = entity.withdrawMsgType;
                // "delete" removes the target row; "replace" rewrites it and puts the new
                // paramJson on item. Any other type changes no row but the event below is still
                // posted.
                if ("delete".equals(withdrawMsgType)) {
                    deleteByMsgId(db, gId, entity.withdrawMsgId);
                } else if ("replace".equals(withdrawMsgType)) {
                    // Gets null when the target row is missing or the rewrite failed, and the
                    // target's current paramJson when it was already withdrawn.
                    item.paramJson = updateWithDrawMsg(db, gId, entity);
                }

                // Posted after the database change, so listeners that reload from the table see
                // the new state.
                BusProvider.post(new WithdrawMsgEvent(item));
            }
        }
    }

    /**
     * Writes a message by msgId, then applies withdraw handling and clearing of the clientMsgId
     * row on the same database handle, so all three steps share any transaction the caller holds.
     */
    public static void insertOrUpdate(@Nullable SQLiteDatabase db, String gId, RecMessageItem item, boolean syncFlag) {
        ContentValues values = getContentValues(gId, item, false, syncFlag);

        if (db == null) {
            db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        }

        // Update first and insert only when no row matched, giving an upsert keyed on msgId
        // without replacing columns that getContentValues leaves out.
        if (db.update("MsgCacheItem", values, "msgId=?", new String[]{item.msgId}) == 0) {
            db.insert("MsgCacheItem", null, values);
        }

        // 事件消息
        handleWithdrawEventMsg(db, gId, item);

        // A non-empty clientMsgId removes the row whose msgId equals that clientMsgId, so only the
        // row keyed by the real msgId stays.
        if (!TextUtils.isEmpty(item.clientMsgId)) {
            deleteByMsgId(db, gId, item.clientMsgId);
        }
    }

    /**
     * 加载单个群的最新消息
     */
    public static List<RecMessageItem> loadGroupLatestMsgs(String groupId, int limit) {
        long start = System.currentTimeMillis();
        final List<RecMessageItem> result = new ArrayList<>();
        // Takes the newest limit rows of the group, excluding msgType 9; the limit is bound as a
        // parameter.
        final String queryLatestMsgSQL = "select * from MsgCacheItem where groupId = ? and msgType != ? order by sendTime desc limit ?";
        final String[] params = new String[]{groupId, String.valueOf(9), String.valueOf(limit)};
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
        try {
            try (Cursor cursor = db.rawQuery(queryLatestMsgSQL, params)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final RecMessageItem item = cursorToMsg(cursor);
                    // Each row goes to the front, so the list ends oldest first even though the
                    // query reads newest first.
                    result.add(0, item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        }
        YZJLog.logDebug("yzj-im", "MsgCacheItem loadGroupLatestMsgs used: " + (System.currentTimeMillis() - start));

        // 一次性加载群的各种消息辅助信息
        sideloadMsgChg(groupId, result);
        return result;
    }

    /**
     * 加载群在 {@code startTime} 与 {@code endTime} 之间的消息，按 sendTime 升序，最多 {@code limit} 条
     *
     * @param includeStart 是否包含 {@code startTime} 时刻的消息
     * @param includeEnd   是否包含 {@code endTime} 时刻的消息
     */
    @NonNull
    public static List<RecMessageItem> loadMsgBySendTime(String groupId, String startTime, String endTime, int limit, boolean includeStart, boolean includeEnd) {
        // Never returns null: errors leave an empty or partial list, which is then passed to
        // sideloadMsgChg.
        final List<RecMessageItem> result = new LinkedList<>();
        try {
            final SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
            // The flags pick each comparison: includeStart false and includeEnd true give
            // "sendTime <= end and sendTime > start". Rows come back ascending, so limit keeps the
            // earliest ones in the window.
            try (Cursor cursor = db.query(
                    "MsgCacheItem",
                    null,
                    "sendTime " + (includeEnd ? "<=" : "<") + " ? and sendTime " + (includeStart ? ">=" : ">") + " ? and groupId = ? and msgType != ?",
                    new String[]{endTime, startTime, groupId, String.valueOf(9)},
                    null,
                    null,
                    "sendTime",
                    String.valueOf(limit))) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(cursorToMsg(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        }
        // 一次性加载群的各种消息辅助信息
        sideloadMsgChg(groupId, result);
        return result;
    }

    /**
     * 图片消息的查询条件
     */
    private static final String IMAGE_SELECTION = "msgType != 0  /*排除撤回消息*/\n" +
            "AND\n" +
            "(\n" +
            "(msgType = 23) /*富文本消息*/\n" +
            "or\n" +
            "(msgType = 29) /*ai消息*/\n" +
            "or\n" +
            "(msgType = 8 and paramJson like '%\"ftype\":1%') /*较新版本的各客户端发的图片消息一定命中此规则*/\n" +
            "or\n" +
            "(paramJson like '%\"ext\":\"png\"%' " +
            "or paramJson like '%\"ext\":\"jpg\"%' " +
            "or paramJson like '%\"ext\":\"jpeg\"%'\n" +
            "or paramJson like '%\"ext\":\"bmp\"%' " +
            "or paramJson like '%\"ext\":\"gif\"%' " +
            "or paramJson like '%\"ext\":\"xtimg\"%')  /*兼容老系统的图片消息*/\n" +
            ")\n" +
            "AND paramJson not like '%\"emojiType\":\"original\"%' /*排除表情*/";

    /**
     * 查询某个时间点之前的图片消息
     */
    public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String startTime, int limit) {
        // The image filter excludes msgType 0, then accepts types 23 and 29, type 8 with
        // "ftype":1, or any row whose paramJson names one of the listed image extensions, and last
        // excludes original emoji. The LIKE patterns match the JSON text only when written with no
        // spaces around the colon, and a NULL paramJson fails the last NOT LIKE test.
        long start = System.currentTimeMillis();
        final String queryLatestMsgSQL = "select * from MsgCacheItem where groupId = ? " +
                "and " + IMAGE_SELECTION;
        List<RecMessageItem> result = null;
        // A blank group or a startTime that TimeUtil rejects skips the query and returns null.
        if (!(TextUtils.isEmpty(groupId)) && TimeUtil.isValidTime(startTime)) {
            // limit is joined into the SQL text rather than bound; rows before startTime come back
            // newest first.
            final String condition = queryLatestMsgSQL + " and sendTime < ?" + " order by sendTime desc limit " + limit;
            try {
                SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
                try (Cursor cursor = db.rawQuery(condition, new String[]{groupId, startTime})) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // The list is created on the first row, so no match, bad input or an error
                        // all return null rather than an empty list.
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        RecMessageItem item = cursorToMsg(cursor);
                        result.add(item);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            }
        }
        YZJLog.logDebug("yzj-im", "MsgCacheItem queryImageMsgsBeforeTime used: " + (System.currentTimeMillis() - start));
        return result;
    }

    /**
     * 查询某个时间点之后的图片消息
     */
    public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String startTime, int limit) {
        long start = System.currentTimeMillis();
        final String queryLatestMsgSQL = "select * from MsgCacheItem where groupId = ? " +
                "and " + IMAGE_SELECTION;
        List<RecMessageItem> result = null;
        if (!(TextUtils.isEmpty(groupId)) && TimeUtil.isValidTime(startTime)) {
            // Same filter and null rules as the earlier query, but with rows after startTime,
            // oldest first, so paging forward continues from the given time.
            final String condition = queryLatestMsgSQL + " and sendTime > ?" + " order by sendTime asc limit " + limit;
            try {
                SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
                try (Cursor cursor = db.rawQuery(condition, new String[]{groupId, startTime})) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        RecMessageItem item = cursorToMsg(cursor);
                        result.add(item);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            }
        }
        YZJLog.logDebug("yzj-im", "MsgCacheItem queryImageMsgsAfterTime used: " + (System.currentTimeMillis() - start));
        return result;
    }

    /**
     * 批量更新群消息为已读
     */
    public static void markAllAsRead(String gId) {
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(gId);
        // Only rows at status 0 move to 1; every other status is left as it is.
        MelvenixDbBuilder.getGroupDatabase(gId, true).execSQL("UPDATE MsgCacheItem SET status=1 WHERE groupId=? and status = 0", selectionArgs.toArray());
    }

    /**
     * 更新消息状态
     */
    public static void updateState(String gId, String msgId, int status) {
        // Sets any status on the row with this msgId, whatever its current status; the group id
        // only picks the database.
        List<Object> selectionArgs = new ArrayList<>();
        selectionArgs.add(status);
        selectionArgs.add(msgId);

        MelvenixDbBuilder.getGroupDatabase(gId, true).execSQL("UPDATE MsgCacheItem SET status=? WHERE msgId=?", selectionArgs.toArray());
    }

    /**
     * 预取消息：待上报已读的消息id（preFetchFlag 1，上报失败后为 2），按 sendTime 升序。
     * Without all, only the messages sent up to dateStr.
     */
    public static List<String> queryPreFetch(String groupId, boolean all, String dateStr) {
        List<String> ids = new ArrayList<>();
        // Rows with preFetchFlag 1 or 2 count, since the test is != 0; with all the dateStr bound
        // is ignored.
        String selection = all ? "groupId = ? and preFetchFlag != 0" : "groupId = ? and preFetchFlag != 0 and sendTime <= ?";
        String[] selectionArgs = all ? new String[]{groupId} : new String[]{groupId, dateStr};
        try (Cursor cursor = MelvenixDbBuilder.getGroupDatabase(groupId, false).query("MsgCacheItem", new String[]{"msgId"},
                selection, selectionArgs, null, null, "sendTime asc")) {
            // A new cursor sits before the first row, so moveToNext alone walks every row; errors
            // are logged and whatever ids were read are returned.
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            YZJLog.error("MsgCacheItem", "queryPreFetch: " + e.getMessage());
        }
        return ids;
    }

    /**
     * 预取消息已读上报失败：把 firstMsgId 到 lastMsgId（按 sendTime）之间的预取消息标为 2。
     */
    public static void setPreFetchReadFail(String groupId, String firstMsgId, String lastMsgId) {
        // Both endpoints are loaded only to get their sendTime; if either message is missing
        // nothing is changed.
        RecMessageItem first = loadMsg(groupId, firstMsgId);
        RecMessageItem last = loadMsg(groupId, lastMsgId);
        if (first == null || last == null) {
            return;
        }
        // Marks every flagged row whose sendTime lies between the two endpoints inclusive. If
        // first was sent after last, the range is empty and no row changes.
        MelvenixDbBuilder.getGroupDatabase(groupId, true).execSQL(
                "UPDATE MsgCacheItem SET preFetchFlag = 2 WHERE groupId = ? and preFetchFlag != 0 and sendTime >= ? and sendTime <= ?",
                new Object[]{groupId, first.sendTime, last.sendTime});
    }

    /**
     * 预取消息已读上报成功：群内预取消息不再待上报（preFetchFlag 0）。The report covers every flagged
     * message the query returned, so resetAll clears the same rows.
     */
    public static void resetPreFetchFlag(String groupId, boolean resetAll) {
        // Clears every flagged row of the group, including rows past the dateStr cutoff that
        // queryPreFetch may have skipped.
        MelvenixDbBuilder.getGroupDatabase(groupId, true).execSQL(
                "UPDATE MsgCacheItem SET preFetchFlag = 0 WHERE groupId = ? and preFetchFlag != 0",
                new Object[]{groupId});
    }

    /**
     * 根据群ID查询最近一条消息
     */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        // No LIMIT is used, but only the first row is read; messages with the same sendTime are
        // ordered by direction ascending, so direction 0 is taken first.
        String sql = "SELECT * FROM MsgCacheItem where groupId=? and msgType <> ? order by sendTime desc,direction asc";
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        // Unlike most readers here there is no try, so a query exception reaches the caller; no
        // rows gives null.
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(9)});
        if (cursor != null) {
            RecMessageItem item = null;
            if (cursor.moveToFirst()) {
                item = cursorToMsg(cursor);
            }
            cursor.close();
            return item;
        }
        return null;
    }

    /**
     * 查询本地最新sync的消息的SendTime
     */
    public static String queryLatestSyncMsgSendTime(String groupId) {
        // Only rows with syncFlag 1 count, so messages written with syncFlag false do not move
        // this time forward; null when there is no such row or on error.
        String sql = "SELECT sendTime FROM MsgCacheItem where groupId=? and msgType <> ? and syncFlag = 1 order by sendTime desc limit 1";

        try {
            SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
            try (Cursor cursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(9)})) {
                if (cursor != null) {
                    String sendTime = null;
                    if (cursor.moveToFirst()) {
                        sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
                    }
                    return sendTime;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 查詢某個时间点以后的所有消息
     */
    public static List<RecMessageItem> queryMsgsAfterTime(String groupId, String sendTime) {
        // Blank arguments return null, while a query error returns an empty or partial list; the
        // bound is inclusive and no side data is attached.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sendTime)) {
            return null;
        }
        final List<RecMessageItem> result = new ArrayList<>();
        final SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        try {
            try (Cursor cursor = db.query("MsgCacheItem", null, "groupId = ? and sendTime >= ? and msgType != ?", new String[]{groupId, sendTime, "9"}, null, null, "sendTime asc")) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(cursorToMsg(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each store adds its own data to the messages in place, so the same list objects come back
     * enriched; two stores are keyed by the group and the card store only by the list.
     */
    public static void sideloadMsgChg(final String gId, List<RecMessageItem> result) {
        QuickExprStore.getAndAttachToMsgList(gId, result);
        GeneralMsgChgStore.getAndAttachToMsgList(gId, result);
        CardMsgStore.getAndAttachToMsgList(result);
    }

    /**
     * 更新单条图片消息的 paramJson
     */
    public static void updateImageMsgParam(final String gid, final String key, final String paramJson) {
        // Replaces the whole paramJson of the row whose msgId equals key; no merge with the stored
        // value happens.
        final String sql = "UPDATE MsgCacheItem SET paramJson=? WHERE msgId=?";
        final Object[] args = new Object[]{paramJson, key};
        final SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gid, true);
        db.execSQL(sql, args);
    }

    /**
     * 修改消息
     */
    public static void updateMsgEditByMsgId(final String gId, final String msgId, final String content, final String sendTime, final String paramJson) {
        final ContentValues values = new ContentValues();
        values.put("sendTime", sendTime);
        values.put("content", content);
        values.put("paramJson", paramJson);
        // The marker column gets the fixed text "msgEdit"; sendTime, content and paramJson are
        // overwritten too, so the edited message moves to the new time in sendTime order.
        values.put("msgEdit", "msgEdit");

        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        int result = db.update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});


        // Logs the number of updated rows, which is 0 when no row has this msgId.
        YZJLog.debug("MsgCacheItem","updateMsgEditByMsgId:" + result);
    }

    /**
     * 修改消息
     */
    public static void updateMsgStreamEditByMsgId(final String gId, final String msgId, final String content, final String sendTime, final String paramJson) {
        final ContentValues values = new ContentValues();
        values.put("sendTime", sendTime);
        values.put("content", content);
        values.put("paramJson", paramJson);
        // Same rewrite as a normal edit, but marks msgStreamEdit with its own fixed text instead
        // of msgEdit.
        values.put("msgStreamEdit", "msgStreamEdit");
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        int result = db.update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});

        YZJLog.debug("MsgCacheItem","updateMsgEditByMsgId:" + result);
    }

    /**
     * Sets only translationState for the row whose msgId equals key; the translation text is left
     * as stored.
     */
    public static void updateTransformationState(String gId, String key, int state) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        db.update("MsgCacheItem", values, "msgId = ?",
                new String[]{key});
    }

    /**
     * Writes the translation state and the whole paramJson together in one update.
     */
    public static void updateParamJsonStr(String gId, String key, String jsonStr, int translationState) {
        ContentValues values = new ContentValues();
        values.put("translationState", translationState);
        values.put("paramJson", jsonStr);
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        db.update("MsgCacheItem", values, "msgId = ?",
                new String[]{key});
    }

    /**
     * Saves the translation result and its state in one update, so the three columns never
     * disagree after the call.
     */
    public static void updateMsgTranslation(String gId, String key, int state, String translation, String translationExtra) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);
        values.put("translation", translation);
        values.put("translationExtra", translationExtra);
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        db.update("MsgCacheItem", values, "msgId = ?", new String[]{key});
    }

    /**
     * Changes only translationState on the row matching key.
     */
    public static void updateMsgTranslationState(String gId, String key, int state) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);
        SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        db.update("MsgCacheItem", values, "msgId = ?",
                new String[]{key});
    }

    /**
     * Rewrites the target of a withdraw inside its own transaction on the given or group database
     * and returns the paramJson the row ends up with; null means the target was not found or the
     * rewrite failed.
     */
    private static String updateWithDrawMsg(@Nullable SQLiteDatabase db, String gId, EventMsgEntity entity) {
        if (db == null) {
            db = MelvenixDbBuilder.getGroupDatabase(gId, true);
        }
        RecMessageItem originMsgItem = null;
        // If db is the caller's handle and it is already inside a transaction, this begin nests
        // within it.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("MsgCacheItem", null, "msgId = ?", new String[]{entity.withdrawMsgId}, null, null, null);
            if (cursor.moveToFirst()) {
                originMsgItem = cursorToMsg(cursor);
            }

            // 已经是撤回消息(msgType 0)的不再处理
            if (originMsgItem != null && originMsgItem.msgType != 0) {
                // paramJson is built from the row before its fields change, so genParamJsonString
                // still sees the original msgType and content.
                String paramJsonString = genParamJsonString(originMsgItem, entity);

                originMsgItem.msgType = 0;
                originMsgItem.content = entity.content;
                originMsgItem.paramJson = paramJsonString;
                // sendTime is left out so the withdraw notice keeps the original message's place
                // in time order; syncFlag is written as 1.
                ContentValues values = MsgCacheItem.getContentValues(gId, originMsgItem, true, true);
                db.update("MsgCacheItem", values, "msgId=?", new String[]{originMsgItem.msgId});
            }
            // Also reached when no row was found or it was already type 0, so an empty transaction
            // commits normally.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YZJLog.errorException(e);
            // Clearing the item makes the method return null after an error, and without
            // setTransactionSuccessful the endTransaction below rolls back.
            originMsgItem = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
        return originMsgItem != null ? originMsgItem.paramJson : null;
    }
}
