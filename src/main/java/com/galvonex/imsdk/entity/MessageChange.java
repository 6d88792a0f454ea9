package com.galvonex.imsdk.entity;

import android.text.TextUtils;

import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one message-change JSON object into typed fields, choosing what to read from its dataKey.
 * The JSON constructor fills the common identity and timing fields for every change, then runs at
 * most one dataKey branch, so every payload field outside that branch keeps its default. Nested
 * holder classes carry the parsed payloads, and the source object is kept in json for toString.
 * The no-argument constructor leaves json null, which toString reports as "msgJObj is null".
 */
public class MessageChange {
    public JSONObject json;
    public String groupId;
    public String msgId;
    public String msgSenderId;
    public String dataKey;
    public long msgChgTime;
    public long msgSendTime;
    public String type;
    public int replyCount;
    public boolean pinned;
    public int strongReminderCount;
    public MsgTopInfo msgTopInfo;
    public QuickExpr quickExpr;
    public QuickExpr streamVote;
    public VoiceConvertTextData voiceConvertText;
    public RepliedAiData repliedAiData;
    public SmartRecognizeData smartRecognizeData;
    public String smartRecognizeAction;
    public String msgEditData;

    public String msgStreamEditData;
    public int streamType;


    public MessageChange() {

    }

    public MessageChange(JSONObject msgJObj) {
        // optString and optLong do not throw on missing keys: absent strings become "" and absent
        // numbers 0, so a sparse object still yields a usable instance.
        json = msgJObj;
        groupId = msgJObj.optString("groupId");
        msgId = msgJObj.optString("msgId");
        msgSenderId = msgJObj.optString("msgSenderId");
        dataKey = msgJObj.optString("dataKey");
        msgChgTime = msgJObj.optLong("msgChgTime");
        msgSendTime = msgJObj.optLong("msgSendTime");
        type = msgJObj.optString("type");

        // Quick-expression reactions and stream votes share one layout. Only the first element of
        // the data array is read, and the result goes to quickExpr or streamVote depending on the
        // key.
        if ("quickExpr".equals(dataKey) || "msgStreamVote".equals(dataKey)) {
            JSONArray ja = msgJObj.optJSONArray("data");
            if (ja != null && ja.length() > 0) {
                JSONObject data = ja.optJSONObject(0);
                if (data != null) {
                    QuickExpr quickExpr = new QuickExpr();
                    quickExpr.action = data.optString("action");
                    // The quickExpr key wins over expr; with neither present, the holder's
                    // quickExpr stays null while personId becomes "".
                    if (data.has("quickExpr")) {
                        quickExpr.quickExpr = data.optString("quickExpr");
                    } else if (data.has("expr")) {
                        quickExpr.quickExpr = data.optString("expr");
                    }
                    quickExpr.personId = data.optString("personId");
                    quickExpr.openId = data.optString("openId", "");
                    quickExpr.eid = data.optString("eid", "");
                    if ("quickExpr".equals(dataKey)) {
                        this.quickExpr = quickExpr;
                    } else if ("msgStreamVote".equals(dataKey)) {
                        this.streamVote = quickExpr;
                    }
                }
            }
        } else if ("replyCount".equals(dataKey)) {
            // A missing or non-numeric data value gives 0.
            replyCount = msgJObj.optInt("data");
        } else if ("pin".equals(dataKey)) {
            JSONArray ja = msgJObj.optJSONArray("data");
            if (ja != null && ja.length() > 0) {
                JSONObject data = ja.optJSONObject(0);
                if (data != null) {
                    // optString returns "" for a missing action, so equals is never called on
                    // null. pinned is true only for exactly "add"; "remove" or a missing action
                    // both give false.
                    String action = data.optString("action");
                    pinned = action.equals("add");

                }
            }
        } else if ("strongReminder".equals(dataKey)) {
            // Falls back to -1 when data is missing or not a number, so this branch can tell an
            // absent count from 0; for other dataKeys the field stays 0.
            strongReminderCount = msgJObj.optInt("data", -1);
        } else if ("msgTop".equals(dataKey)) {
            JSONArray ja = msgJObj.optJSONArray("data");
            if (ja != null && ja.length() > 0) {
                JSONObject data = ja.optJSONObject(0);
                if (data != null) {
                    // Built from the first array element only; selfSee is false when the key is
                    // absent.
                    MsgTopInfo topInfo = new MsgTopInfo();
                    topInfo.setMsgId(data.optString("msgId"));
                    topInfo.setAction(data.optString("action"));
                    topInfo.setSelfSee(data.optBoolean("selfSee"));
                    msgTopInfo = topInfo;
                }
            }
        } else if ("voiceConvertText".equals(dataKey)) {
            // Unlike the array branches, this payload is a single object; success defaults to
            // false.
            JSONObject obj = msgJObj.optJSONObject("data");
            if (obj != null) {
                VoiceConvertTextData data = new VoiceConvertTextData();
                data.setSuccess(obj.optBoolean("success", false));
                data.setMsgText(obj.optString("msgText"));
                voiceConvertText = data;
            }
        } else if ("msgEdit".equals(dataKey)) {
            JSONObject obj = msgJObj.optJSONObject("data");
            // The data object is kept as its JSON text; when it is missing, msgEditData stays null
            // and the log shows null for both values.
            if (obj != null) {
                msgEditData = obj.toString();
            }
            YZJLog.debugDefault("MessageChange=======msgEdit data " + obj + ",msgEditData:" + msgEditData);
        } else if ("msgStreamEdit".equals(dataKey)) {
            //流式编辑
            JSONObject obj = msgJObj.optJSONObject("data");
            // msgParamDesc holds JSON encoded as a string, so it is parsed a second time to reach
            // streamType; a malformed value is logged and streamType stays 0.
            if (obj != null) {
                msgStreamEditData = obj.toString();
                if (!TextUtils.isEmpty(obj.optString("msgParamDesc"))) {
                    try {
                        JSONObject msgParamDescJson = new JSONObject(obj.optString("msgParamDesc"));
                        if (msgParamDescJson.has("streamType")) {
                            streamType = msgParamDescJson.optInt("streamType");
                        }
                    } catch (Exception e) {
                        YZJLog.errorException(e);
                    }
                }
            }
            YZJLog.debugDefault("MessageChange=======msgStreamEditData data " + obj + ",msgStreamEditData:" + msgStreamEditData);
        } else if ("msgParamEdit".equals(dataKey)) {
            // Only the first element's isRepliedByAi flag is read; a missing flag gives false.
            JSONArray ja = msgJObj.optJSONArray("data");
            if (ja != null && ja.length() > 0) {
                JSONObject data = ja.optJSONObject(0);
                if (data != null) {
                    RepliedAiData repliedAiData = new RepliedAiData();
                    repliedAiData.setRepliedByAi(data.optBoolean("isRepliedByAi"));
                    this.repliedAiData = repliedAiData;
                }
            }
        } else if ("smartRecognize".equals(dataKey)) {
            JSONArray ja = msgJObj.optJSONArray("data");
            if (ja != null && ja.length() > 0) {
                // 取最新的一条智能识别结果
                JSONObject data = ja.optJSONObject(ja.length() - 1);
                // Both fields are set only when fromJson returns a non-null result; action falls
                // back to "add" when the element has none.
                if (data != null) {
                    SmartRecognizeData parsedData = SmartRecognizeData.fromJson(data);
                    if (parsedData != null) {
                        this.smartRecognizeData = parsedData;
                        this.smartRecognizeAction = data.optString("action", "add");
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints the raw source JSON rather than the parsed fields.
        return json == null ? "msgJObj is null" : json.toString();
    }

    /**
     * Shared holder for quick-expression reactions and stream votes; openId and eid are "" rather
     * than null when the JSON lacks them.
     */
    public static class QuickExpr {
        public String quickExpr;
        public String personId;
        public String action;
        public String openId;
        public String eid;
    }

    /**
     * Filled through setters from the first element of a msgTop data array.
     */
    public static class MsgTopInfo {
        private String msgId;
        private String action;
        private boolean selfSee;

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setSelfSee(boolean selfSee) {
            this.selfSee = selfSee;
        }
    }

    /**
     * Holds the voice-to-text outcome; msgText is "" when the JSON has no msgText.
     */
    public static class VoiceConvertTextData {
        private boolean success;
        private String msgText;

        public String getMsgText() {
            return msgText;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setMsgText(String msgText) {
            this.msgText = msgText;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * 是否AI回复
     */
    public static class RepliedAiData {
        private boolean repliedByAi;

        public void setRepliedByAi(boolean repliedByAi) {
            this.repliedByAi = repliedByAi;
        }

    }
}
