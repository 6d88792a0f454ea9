/*
 * Turns incoming push payload JSON into a PushMessage, carries it between components and answers a
 * few questions about what kind of push it is. parseMessage reads the raw payload in one of three
 * shapes: a top-level content key, an aps/userinfo envelope, or anything else, which is kept whole
 * as content. It then fills the shared fields. fromJSON and toJSONString instead round-trip the
 * flat key set used when the object is stored as text. helpPutIntentExtra picks between the
 * Serializable and text forms when putting the message into an Intent, and the is...Push checks
 * and isXTMessage read the bizType, source, taskId, groupId and type values that either path sets.
 */
package com.melvenix.android.domain;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web端当推送至移动端时消息的体。
 */
public class PushMessage implements Serializable {
    /**
     * Fixed so that instances passed as Serializable intent extras still deserialize after the
     * class is rebuilt, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1910538696085376894L;

    /***
     * 语音体
     */
    public static class VoiceInfo implements Serializable {
        /*** 英文语音文本 */
        public String us_en;
        /*** 中文语音文本 */
        public String zh_cn;
        /*** 循环播放的次数，默认1 */
        public int loopCount = 1;
        /*** 循环播放的间隔，默认0 */
        public int loopInterval = 0;

    }

    /**
     * Intent extra key for the message as a Serializable object, used by helpPutIntentExtra on
     * most devices.
     */
    public static final String NOTIFICATION_BAIDU_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";
    /**
     * Intent extra key for the message as toJSONString text, used instead of the key above when
     * helpPutIntentExtra's manufacturer check matches.
     */
    public static final String NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR = "NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR";

    // 代办业务类型taskReminder
    public static final String BIZ_TYPE_TASK_REMINDER = "taskReminder";
    // 客服回复agentReply
    public static final String BIZ_TYPE_AGENT_REPLY = "agentReply";
    // 来源--小助手
    public static final String SOURCE_ASSISTANT_BUDDY = "assistant-buddy";
    // 音频
    private static final int MODE_AUDIO = 3;
    // 直播
    private static final int MODE_LIVE = 5;
    // 视频
    private static final int MODE_VIDEO = 6;
    // 音视频电话
    private static final int MODE_CALL = 8;
    // OPPO音视频电话
    private static final int MODE_OPPO_CALL = 101;
    /** 扫二维码，网页版快捷登录 */
    public static final int MODE_WEB_QUICK_LOGIN = 10001;

    /** 推送id **/
    public String id;
    /*** 推送内容 */
    public String content;
    /** 推送的公司id */
    public String eid;
    /** 接收人的网络id */
    public String networkId;
    /***推送消息的类型。-1为新消息提示类型（字段为t）**/
    public String type;
    /** 会话组id */
    public String groupId;
    /*** 会话组名称 */
    public String groupName;
    /** 消息的业务操作代码 */
    public String action;
    /** 消息模式 */
    public int mode;
    /** 日期 */
    public String date;
    /** 消息id */
    public String msgId;
    /** 服务号的oid */
    public String publicId;
    /** 消息的音视频房间号 */
    public String yzjRoomId;
    /** 消息免打扰与否状态 */
    public boolean muteRing;
    /** 应用消息数 */
    public int badge;
    /** 待办类型 */
    public int todoType;
    /** 消息标题 */
    public String title;
    /*** 消息正文内容 */
    public String newContent;
    /** 消息类型 */
    public String t;
    /** 待办轻应用id */
    public String lightAppId;
    /** 待办的链接地址 */
    public String urlMb;
    /*** 语音播放信息体json */
    public String voiceInfo;
    /** 语音播放信息体 */
    public VoiceInfo voiceInfoObj;

    /** 业务类型名,agentReply_客服回复，taskReminder_代办提醒 */
    public String bizType;
    /** 消息来源,assistant-buddy_小助手 */
    public String source;
    /** 空间ID */
    public String spaceId;
    /** 万能代办任务id */
    public String taskId;

    /**
     * 解析消息json格式
     */
    public static PushMessage parseMessage(String jsonContent) throws JSONException {
        // Passes an empty id rather than null, so callers of this overload get push.id equal to
        // "".
        String id = "";
        return parseMessage(jsonContent, id);
    }

    /**
     * 解析消息json格式
     */
    public static PushMessage parseMessage(String jsonContent, String id) throws JSONException {

        PushMessage push = new PushMessage();
        push.id = id;
        // Fills every other field from the payload; a JSONException from bad JSON, a non-object
        // aps or userinfo, or a malformed voiceInfo propagates to the caller.
        parseMessage(push, jsonContent);
        return push;
    }

    private static void parseMessage(@NonNull PushMessage push, String jsonContent) throws JSONException {
        // Logs the whole raw payload, message text included, before parsing.
        YZJLog.debugDefault("parseMessage#message:" + jsonContent);
        // [{"content":"教科书怎么买？","aps":
        // {"alert":"教科书怎么买？","sound":"","badge":0},"userinfo":
        // {"n":"112414","t":"263"}}]
        // 优先判断是否为透传消息
        JSONObject objcontent = new JSONObject(jsonContent);

        // A top-level content key takes priority even if aps is also present. type becomes "-1"
        // when t is missing, empty or "0": t="0" gives "-1", while t="263" stays "263". The raw t
        // is also kept in push.t.
        if (objcontent.has("content")) {
            /** 透传消息类型 */
            push.content = objcontent.optString("content");
            push.type = TextUtils.isEmpty(objcontent.optString("t")) ? "-1" : objcontent.optString("t");
            if (push.type.equalsIgnoreCase("0")) {
                push.type = "-1";
            }
            push.t = objcontent.optString("t");
        } else if (objcontent.has("aps")) {
            // getJSONObject throws when aps is not an object, so such a payload fails the whole
            // parse. With the sample above, content becomes the alert text, type "263" and
            // networkId "112414", while push.t stays null in this branch.
            JSONObject objA = objcontent.getJSONObject("aps");
            if (objA.has("alert")) {
                push.content = objA.optString("alert");
            }
            if (objcontent.has("userinfo")) {
                JSONObject objU = objcontent.getJSONObject("userinfo");
                push.type = objU.optString("t");
                push.networkId = objU.optString("n");
            }
        } else {
            // When neither key is present, the raw text itself becomes the content.
            push.content = jsonContent;
        }

        // For non-aps payloads with a title, the earlier text moves to newContent and content is
        // replaced by the newContent key, which is "" when that key is missing.
        if (objcontent.has("aps") == false) {
            if (objcontent.has("title")) {
                push.title = objcontent.optString("title");
                push.newContent = push.content;
                push.content = objcontent.optString("newContent");
            }
        }

        // Applies after every branch and overrides any title set above.
        if (objcontent.has("subscriptionTitle")) {
            push.title = objcontent.optString("subscriptionTitle");
        }

        // optInt yields 0 when mode is absent or not numeric, which matches none of the call modes
        // below.
        push.mode = objcontent.optInt("mode");
        push.groupId = objcontent.optString("groupId");
        push.msgId = objcontent.optString("msgId");
        push.publicId = objcontent.optString("publicId");

        // Only these modes read muteRing and a room id, and each takes the id from a different
        // key: 8 and 101 use meetingId, 3 uses channelId, and 5 and 6 use yzjRoomId. For any other
        // mode, muteRing stays false and yzjRoomId null.
        if (push.mode == MODE_AUDIO || push.mode == MODE_LIVE || push.mode == MODE_VIDEO || push.mode == MODE_CALL
                || push.mode == MODE_OPPO_CALL) {
            push.muteRing = objcontent.optBoolean("muteRing");
            if (push.mode == MODE_CALL || push.mode == MODE_OPPO_CALL) {
                push.yzjRoomId = objcontent.optString("meetingId");
            }
            else if (push.mode == MODE_AUDIO) {
                push.yzjRoomId = objcontent.optString("channelId");
            }
            else {
                push.yzjRoomId = objcontent.optString("yzjRoomId");
            }
        }
        // Missing numeric keys give 0 and missing string keys give "", so these fields are never
        // null after parseMessage.
        push.badge = objcontent.optInt("badge");
        push.action = objcontent.optString("action");

        push.todoType = objcontent.optInt("todoType");
        push.lightAppId = objcontent.optString("lightAppId");
        push.urlMb = objcontent.optString("urlMb");
        push.bizType = objcontent.optString("bizType");
        push.source = objcontent.optString("source");
        push.spaceId = objcontent.optString("spaceId");

        push.taskId = objcontent.optString("taskId");

        // voiceInfo may arrive as a string holding JSON or as a nested object; optString turns
        // either into text, which is parsed again. Text that is not a JSON object throws and
        // aborts the whole parse.
        if (objcontent.has("voiceInfo")) {
            push.voiceInfo = objcontent.optString("voiceInfo");
            if (!TextUtils.isEmpty(push.voiceInfo)) {
                JSONObject obj = new JSONObject(push.voiceInfo);
                push.voiceInfoObj = new VoiceInfo();
                push.voiceInfoObj.us_en = obj.optString("us_en");
                // en_us is accepted as a fallback spelling when us_en is missing or empty.
                if (TextUtils.isEmpty(push.voiceInfoObj.us_en)) {
                    push.voiceInfoObj.us_en = obj.optString("en_us");
                }
                push.voiceInfoObj.zh_cn = obj.optString("zh_cn");
                // These defaults match the VoiceInfo field initializers: play once with no gap.
                push.voiceInfoObj.loopCount = obj.optInt("loopCount", 1);
                push.voiceInfoObj.loopInterval = obj.optInt("loopInterval", 0);
            }
        }
    }

    /**
     * Reads the flat form written by toJSONString and returns null when the text cannot be parsed.
     */
    public static PushMessage fromJSON(String json) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {

        }
        if (obj == null) {
            return null;
        }

        PushMessage push = new PushMessage();
        // The null fallback keeps absent keys as null, unlike parseMessage, which yields "".
        // Numbers default to 0 and muteRing to false, and the voice fields are not read.
        push.id = obj.optString("id", null);
        push.content = obj.optString("content", null);
        push.eid = obj.optString("eid", null);
        push.networkId = obj.optString("networkId", null);
        push.type = obj.optString("type", null);
        push.groupId = obj.optString("groupId", null);
        push.msgId = obj.optString("msgId", null);
        push.groupName = obj.optString("groupName", null);
        push.action = obj.optString("action", null);
        push.mode = obj.optInt("mode");
        push.date = obj.optString("date", null);
        push.publicId = obj.optString("publicId", null);
        push.yzjRoomId = obj.optString("yzjRoomId", null);
        push.muteRing = obj.optBoolean("muteRing");
        push.badge = obj.optInt("badge");
        push.title = obj.optString("title", null);
        push.newContent = obj.optString("newContent", null);
        push.todoType = obj.optInt("todoType");
        push.t = obj.optString("t", null);
        push.lightAppId = obj.optString("lightAppId", null);
        push.urlMb = obj.optString("urlMb", null);
        push.bizType = obj.optString("bizType", null);
        push.source = obj.optString("source", null);
        push.spaceId = obj.optString("spaceId", null);
        push.taskId = obj.optString("taskId", null);
        return push;

    }

    /**
     * Writes the key set that fromJSON reads. Android's JSONObject.put removes a key whose value
     * is null, so null fields are left out and come back as null through fromJSON; the voice
     * fields are not written.
     */
    public String toJSONString() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", id);
            obj.put("content", content);
            obj.put("eid", eid);
            obj.put("networkId", networkId);
            obj.put("type", type);

            obj.put("groupId", groupId);
            obj.put("msgId", msgId);
            obj.put("groupName", groupName);
            obj.put("action", action);

            obj.put("mode", mode);

            obj.put("date", date);
            obj.put("publicId", publicId);
            obj.put("yzjRoomId", yzjRoomId);
            obj.put("muteRing", muteRing);
            obj.put("badge", badge);
            obj.put("title", title);
            obj.put("newContent", newContent);
            obj.put("lightAppId", lightAppId);
            obj.put("urlMb", urlMb);
            obj.put("todoType", todoType);
            obj.put("t", t);
            obj.put("bizType", bizType);
            obj.put("source", source);
            obj.put("spaceId", spaceId);
            obj.put("taskId", taskId);
        } catch (JSONException e) {

        }

        return obj.toString();
    }

    /**
     * 辅助将PushMessage保存到intent中
     *
     * @param intent
     * @param push
     */
    public static void helpPutIntentExtra(Intent intent, PushMessage push) {
        // A null intent makes this a no-op; a null push still gets a null extra and the data URI
        // below.
        if (intent == null) {
            return;
        }

        // 三星系统以json字符串方式保存push资源
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            // When Build.MANUFACTURER matches this literal, ignoring case, the message travels as
            // JSON text under the _AS_JSONSTR key, so a reader must check both keys and rebuild
            // the text form with fromJSON.
            intent.putExtra(NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR, push == null ? null : push.toJSONString());
        }
        else {
            // Elsewhere the object goes in as Serializable, so all its fields, voice fields
            // included, are carried.
            intent.putExtra(NOTIFICATION_BAIDU_PUSH_MESSAGE, push);
        }
        // Set after the extras in both branches, so every intent built here carries the same
        // app-specific scheme.
        intent.setData(Uri.parse("emp" + YzjFoundationEnv.getAppId() + "://embeded"));
    }

    /**
     * 当前推送是否为小助手提醒
     *
     * @return true小助手提醒
     */
    public boolean isAssistantBuddyPush() {
        // True if any one of these holds: source is the assistant value, bizType is agentReply or
        // taskReminder, or there is a taskId but no groupId. For example, taskId "t1" with groupId
        // "" returns true even when source and bizType are empty. Every task-reminder push
        // therefore also counts as an assistant push.
        return SOURCE_ASSISTANT_BUDDY.equals(source)
                || BIZ_TYPE_AGENT_REPLY.equals(bizType)
                || BIZ_TYPE_TASK_REMINDER.equals(bizType)
                || (!TextUtils.isEmpty(taskId) && TextUtils.isEmpty(groupId));
    }

    /**
     * 当前推送是否为代办提醒
     *
     * @return true 代办提醒
     */
    public boolean isTaskReminderPush() {
        // Narrower than isAssistantBuddyPush: only the bizType test applies.
        return BIZ_TYPE_TASK_REMINDER.equals(bizType);
    }

    /**
     * 是否是XT接口的消息,XT接口的消息时透传的消息，type = -1
     *
     * @return true是XT接口消息
     */
    public boolean isXTMessage() {
        // "-1" comes from parseMessage's content branch when t is empty or "0"; payloads in the
        // aps shape keep their userinfo t, and fromJSON restores whatever type was stored.
        return "-1".equals(type);
    }

    @Override
    public String toString() {
        // Leaves out msgId, title, newContent and the voice fields, and prints content in full.
        return "PushMessage{" +
                       "id='" + id + '\'' +
                       ", content='" + content + '\'' +
                       ", eid='" + eid + '\'' +
                       ", networkId='" + networkId + '\'' +
                       ", type='" + type + '\'' +
                       ", groupId='" + groupId + '\'' +
                       ", groupName='" + groupName + '\'' +
                       ", action='" + action + '\'' +
                       ", mode=" + mode +
                       ", date='" + date + '\'' +
                       ", publicId='" + publicId + '\'' +
                       ", yzjRoomId='" + yzjRoomId + '\'' +
                       ", muteRing=" + muteRing +
                       ", badge=" + badge +
                       ", lightAppId=" + lightAppId +
                       ", urlMb=" + urlMb +
                       ", todoType=" + todoType +
                       ", t='" + t + '\'' +
                       ", bizType='" + bizType + '\'' +
                       ", source='" + source + '\'' +
                       ", spaceId='" + spaceId + '\'' +
                       ", taskId='" + taskId + '\'' +
                       '}';
    }
}
