/*
 * Stores per-message change records as rows of msgId, dataKey and data in each group's own
 * database. upsert keeps one row per msgId and dataKey by updating first and inserting only when
 * nothing matched. getAndAttachToMsgList reads every row for a batch of messages in one query and
 * applies the keys listed in getDataKeyTypes to message fields, parsing numbers, booleans and
 * JSON. For stream edits, shouldUpdateContentFromStream and parseChangeTime compare a time field
 * in the stream change with the stored edit to decide whether the text is replaced. A stream edit
 * can also swap the message object in the caller's list.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据不同的key存不同的数据，不同的数据事先在方法[getDataKeyTypes]中声明
 */
public class GeneralMsgChgStore extends Store {

    /**
     * Values written to the dataKey column; only those returned by getDataKeyTypes are read back
     * into messages.
     */
    public static final String KEY_ASSISTANT_REPLY = "isRepliedByAi";
    public static final String KEY_REPLY_COUNT = "replyCount";
    public static final String KEY_VOICE_CONVERT_TEXT = "voiceConvertText";
    public static final String KEY_MSG_EDIT = "msgEdit";
    public static final String KEY_MSG_TOP = "msgTop";
    public static final String KEY_MSG_STREAM_EDIT = "msgStreamEdit";
    public static final String KEY_REMINDER = "strongReminder";
    public static final String KEY_QUICK_EXPR = "quickExpr";
    public static final String KEY_STREAM_QUICK_EXPR = "msgStreamVote";
    public static final String KEY_PIN = "pin";
    public static final String KEY_SMART_RECOGNIZE = "smartRecognize";

    public static GeneralMsgChgStore DUMY = new GeneralMsgChgStore();

    /**
     * Leaves the messages unchanged when groupId or the list is empty; rows are grouped in memory
     * by message and key before any field is set.
     */
    public static void getAndAttachToMsgList(String groupId, List<RecMessageItem> msgs) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (msgs == null || msgs.size() == 0) {
            return;
        }

        StringBuilder condition = new StringBuilder("(");
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem msg = msgs.get(i);
            if (msg == null) {
                continue;
            }
            String msgId = msg.msgId;
            // String.valueOf turns a null msgId into the text null, and doubled single quotes keep
            // an id like it's one literal.
            condition.append("'");
            // 转义单引号，避免拼接 SQL 出错
            condition.append(String.valueOf(msgId).replace("'", "''"));
            condition.append("'");
            condition.append(',');
        }
        // Swaps the trailing comma for the closing bracket, e.g. ids m1 and m2 give ('m1','m2').
        condition.replace(condition.length() - 1, condition.length(), ")");
        String sel = "msgId in " + condition;

        // Reads from the group's own database, not the shared store database.
        final SQLiteDatabase db = MelvenixDbBuilder.getGroupDatabase(groupId, false);
        final Map<String, Pair<String, String>> valueMap = new HashMap<>();

        try (Cursor c = db.query(DUMY.getStoreName(), null, sel, null, null, null, null);) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String msgId = c.getString(c.getColumnIndex("msgId"));
                String dataKey = c.getString(c.getColumnIndex("dataKey"));
                String data = c.getString(c.getColumnIndex("data"));
                Pair<String, String> value = new Pair<>(dataKey, data);
                // Map key joins message id and data key, e.g. m1_replyCount; a second row for the
                // same pair replaces the first.
                valueMap.put(msgId + "_" + dataKey, value);
                c.moveToNext();
            }
        } catch (Exception e) {
            YZJLog.error("GeneralMsgChgStore", "query change data failed: " + e.getMessage());
        }
        // Keys are applied in list order, so a msgEdit row sets msgEditData before the
        // msgStreamEdit branch reads it.
        List<String> dataKeyTypes = getDataKeyTypes();
        for (int i = 0; i < msgs.size(); i++) {
            RecMessageItem msg = msgs.get(i);
            if (msg == null) {
                continue;
            }
            for (int j = 0; j < dataKeyTypes.size(); j++) {
                Pair<String, String> dataKeyAndData = valueMap.get(msg.msgId + "_" + dataKeyTypes.get(j));
                if (dataKeyAndData != null) {
                    String dataKey = dataKeyAndData.first;
                    String data = dataKeyAndData.second;
                    if (KEY_REPLY_COUNT.equals(dataKey)) {
                        // Data that is not an integer gives a reply count of 0.
                        int count = 0;
                        try {
                            count = Integer.parseInt(data);
                        } catch (Exception ex) {

                        }
                        msg.replyCount = count;
                    } else if (KEY_ASSISTANT_REPLY.equals(dataKey)) {
                        // Any text other than true, ignoring case, gives false.
                        boolean isReply = false;
                        try {
                            isReply = Boolean.parseBoolean(data);
                        } catch (Exception ex) {

                        }
                        msg.assistantReply = isReply;
                    } else if (KEY_PIN.equals(dataKey)) {
                        boolean pin = false;
                        try {
                            pin = Boolean.parseBoolean(data);
                        } catch (Exception ex) {

                        }
                        msg.pin = pin;
                    } else if (KEY_REMINDER.equals(dataKey)) {
                        // Unparsable data leaves reminderCount at its previous value.
                        try {
                            msg.reminderCount = Integer.parseInt(data);
                        } catch (Exception ex) {

                        }
                    } else if (KEY_MSG_EDIT.equals(dataKey)) {
                        msg.msgEdit = KEY_MSG_EDIT;
                        msg.msgEditData = data;
                        YZJLog.logSilent("msgEdit", "msgEdit =====data:" + data);
                    } else if (KEY_MSG_STREAM_EDIT.equals(dataKey)) {
                        msg.msgStreamEdit = KEY_MSG_STREAM_EDIT;
                        msg.msgStreamEditData = data;
                        // Unparsable JSON still yields an empty MessageChange, tagged below with
                        // the key and raw data.
                        MessageChange messageChange;
                        try {
                            messageChange = new MessageChange(new JSONObject(data));
                        } catch (JSONException e) {
                            messageChange = new MessageChange();
                        }
                        messageChange.dataKey = KEY_MSG_STREAM_EDIT;
                        messageChange.msgStreamEditData = data;

                        // Prefers the stored msgEdit row over the message field when it has
                        // content; this is the older text compared by time below.
                        String oldContent = msg.msgEditData;
                        Pair<String, String> edit = valueMap.get(msg.msgId + "_" + KEY_MSG_EDIT);
                        if (edit != null && KEY_MSG_EDIT.equals(edit.first) && !TextUtils.isEmpty(edit.second)) {
                            oldContent = edit.second;
                        }
                        boolean shouldUpdateContent = shouldUpdateContentFromStream(data, oldContent);

                        // When the change JSON has a msgParamDesc object and the message is an
                        // AIStreamMsgEntity of type 29, the message is rebuilt for its streamType;
                        // a non-null result replaces it in the caller's list at index i and in
                        // msg, so later keys apply to the new object.
                        boolean transDirect = false;
                        RecMessageItem msgRet = null;
                        try {
                            JSONObject streamChange = new JSONObject(data);
                            String msgParamDesc = streamChange.optString("msgParamDesc");
                            if (!TextUtils.isEmpty(msgParamDesc)) {
                                JSONObject json = new JSONObject(streamChange.optString("msgParamDesc"));
                                int streamType = json.optInt("streamType");
                                if (msg.msgType == 29 && msg instanceof AIStreamMsgEntity) {
                                    msgRet = RecMessageItemTransformer.transDirectPushMsg(msg, streamType);
                                    if (msgRet != null) {
                                        msgs.set(i, msgRet);
                                        msg = msgRet;
                                        transDirect = true;
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        // The edit is applied only to a rebuilt message or to types 29 and 2, with
                        // shouldUpdateContent deciding whether the text changes.
                        if (transDirect || msg.msgType == 29 || msg.msgType == 2) {
                            RecMessageItemTransformer.transMsgEditMsg(msg, messageChange, shouldUpdateContent);
                        }
                        YZJLog.logSilent("msgStreamEdit", "msgStreamEdit =====data:" + data);
                    } else if (KEY_SMART_RECOGNIZE.equals(dataKey)) {
                        // The latest entry and the full list both come from the same array; on a
                        // parse error both fields stay as they were and the raw data is logged.
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            msg.smartRecognizeData = SmartRecognizeData.fromJsonLast(jsonArray);
                            msg.smartRecognizeDataList = SmartRecognizeData.fromJsonArray(jsonArray);
                        } catch (Exception e) {
                            YZJLog.error("GeneralMsgChgStore", "smartRecognize parse error: " + data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list on each call, in the order getAndAttachToMsgList applies the keys.
     */
    public static List<String> getDataKeyTypes() {
        List<String> keyTypes = new ArrayList<>();
        keyTypes.add(KEY_ASSISTANT_REPLY);
        keyTypes.add(KEY_REPLY_COUNT);
        keyTypes.add(KEY_PIN);
        keyTypes.add(KEY_VOICE_CONVERT_TEXT);
        keyTypes.add(KEY_MSG_EDIT);
        keyTypes.add(KEY_MSG_STREAM_EDIT);
        keyTypes.add(KEY_REMINDER);
        keyTypes.add(KEY_MSG_TOP);
        keyTypes.add(KEY_SMART_RECOGNIZE);
        return keyTypes;
    }

    /**
     * True only for an open, writable database; a failing status check counts as unavailable.
     */
    private static boolean isDatabaseAvailable(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        try {
            return db.isOpen() && !db.isReadOnly();
        } catch (Exception e) {
            YZJLog.error("GeneralMsgChgStore", "数据库状态检查失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 从 JSON 数据中提取 time 字段，解析不到或解析失败时返回 0
     */
    private static long parseChangeTime(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return 0;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing field gives 0; a value of 0 or below is tried again as text, and text that
            // is not a number throws and returns 0.
            long time = json.optLong("time", 0);
            if (time <= 0) {
                String strTime = json.optString("time");
                if (!TextUtils.isEmpty(strTime)) {
                    time = Long.parseLong(strTime);
                }
            }
            return time;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * 判断流式消息(newChangeJson)是否需要更新正文
     * - oldEditJson 为空时，允许更新
     * - 两者都解析到 time 时，仅当 newTime > oldTime 时更新
     * - 否则仅当 newTime > 0 时更新
     */
    private static boolean shouldUpdateContentFromStream(String newChangeJson, String oldEditJson) {
        if (TextUtils.isEmpty(oldEditJson)) {
            return true;
        }
        long newTime = parseChangeTime(newChangeJson);
        long oldTime = parseChangeTime(oldEditJson);
        // Examples: new 500 with old 0 gives true, new 0 gives false, new 500 with old 400 gives
        // true, new 400 with old 500 gives false.
        if (newTime <= 0 || oldTime <= 0) {
            return newTime > 0;
        }
        return newTime > oldTime;
    }

    /**
     * 存储数据
     *
     * @param db         GroupDB
     * @param groupId    groupId
     * @param msgId      消息id
     * @param dataKey    数据类型key
     * @param dataValue  数据类型对应数据
     */
    public static void upsert(@Nullable SQLiteDatabase db, String groupId, String msgId, String dataKey, String dataValue) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        if (TextUtils.isEmpty(dataKey)) {
            return;
        }
        // Opens the group database when the caller has none.
        if (db == null) {
            db = MelvenixDbBuilder.getGroupDatabase(groupId, true);
        }
        if (!isDatabaseAvailable(db)) {
            YZJLog.warn("GeneralMsgChgStore", "数据库不可用，跳过upsert操作");
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("groupId", groupId);
            cv.put("msgId", msgId);
            cv.put("dataKey", dataKey);
            cv.put("data", dataValue);
            YZJLog.debugDefault("upsert#pair msgId:" + msgId + ",dataKey:" + dataKey + ",data:" + dataValue);
            // Update first, insert only when nothing matched, so writes through here keep one row
            // per msgId and dataKey.
            int ret =
                db.update(DUMY.getStoreName(), cv, "msgId=? and dataKey=?", new String[]{msgId, dataKey});
            if (ret == 0) {
                // A replyCount of 0 or a pin of false is not inserted for a pair with no row, but
                // it does overwrite an existing row.
                if (KEY_REPLY_COUNT.equals(dataKey) && "0".equals(dataValue)) {
                    return;
                }
                if (KEY_PIN.equals(dataKey) && "false".equals(dataValue)) {
                    return;
                }
                db.insert(DUMY.getStoreName(), null, cv);
            }
        } catch (IllegalStateException e) {
            // Failures are logged and not rethrown, so callers get no sign that the write was
            // dropped.
            YZJLog.error("GeneralMsgChgStore", "数据库连接池已关闭: " + e.getMessage());
        } catch (Exception e) {
            YZJLog.error("GeneralMsgChgStore", "数据库操作失败: " + e.getMessage());
        }
    }

    /**
     * Column types carry no uniqueness constraint; the one-row-per-pair rule comes only from
     * upsert.
     */
    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + getStoreName() + " ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " msgId TEXT," +
                " groupId TEXT," +
                " dataKey TEXT," +
                " data Text " +
                " )";
    }

    /**
     * A non-unique index on msgId, used by the IN query and the msgId part of the update filter.
     */
    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX GeneralMsgChgStore_i1 ON " +
                getStoreName() + " " +
                "(msgId) ";
    }


}
