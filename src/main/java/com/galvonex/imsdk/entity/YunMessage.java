package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.imsdk.utils.IMSdkUtils;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.logsdk.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents one chat message. parse builds it from a message-list JSON object and folds the
 * extFields array into reaction lists, reply and reminder counts, edit data and smart-recognition
 * results. clone copies it shallowly. As a Parcelable it passes between Android components:
 * writeToParcel and the private Parcel constructor carry a fixed subset of fields in one shared
 * order. Fields outside that subset return to their defaults after a round trip.
 */
public class YunMessage implements IProguardKeeper, Cloneable, Parcelable, Serializable {
    public String content;
    public int direction;
    public String fromClientId;
    public String fromUserId;
    public String msgId;
    public int msgLen;
    public int msgType;
    public String nickname;
    public String param;
    public String sendTime;
    public String sourceMsgId;
    public int status;
    public String clientMsgId;
    public String notifyDesc;
    public int notifyType;
    public String groupId;
    public String userId;
    public String publicId;
    public String localPath;
    public int replyCount;
    public boolean pin;
    public List<MsgQuickExpr> quickExprs, streamQuickExprs;
    public int reminderCount;
    public List<String> filePath;
    public String originalGroupId;
    public String msgEdit;
    //扩展字段
    public String eid;
    public String msgEditData;
    /*======== 流式输出 ========*/
    public String msgStreamEdit;
    public String msgStreamEditData;
    /*======== 智能识别 ========*/
    public SmartRecognizeData smartRecognizeData;
    public List<SmartRecognizeData> smartRecognizeDataList;
    public boolean traceless;
    /**
     * New messages start with notifyStatus 1 and important false; both are part of the parcel
     * form.
     */
    public int notifyStatus = 1;
    public boolean important = false;

    public YunMessage() {
        // -1 marks a reminder count that was never supplied; parse replaces it only when a
        // strongReminder entry appears.
        reminderCount = -1;
    }

    /**
     * Reads in the exact order writeToParcel writes; booleans travel as ints, and any non-zero
     * value reads as true.
     */
    private YunMessage(Parcel in) {
        // reminderCount is not in the parcel, so it is reset to -1 as in the public constructor.
        // replyCount, pin, the reaction lists, eid and the edit-data and smart-recognition fields
        // are not parceled either and keep their defaults.
        reminderCount = -1;
        content = in.readString();
        direction = in.readInt();
        fromClientId = in.readString();
        fromUserId = in.readString();
        msgId = in.readString();
        msgLen = in.readInt();
        msgType = in.readInt();
        nickname = in.readString();
        param = in.readString();
        sendTime = in.readString();
        sourceMsgId = in.readString();
        status = in.readInt();
        clientMsgId = in.readString();
        notifyDesc = in.readString();
        notifyType = in.readInt();
        notifyStatus = in.readInt();
        important = in.readInt() != 0;
        groupId = in.readString();
        userId = in.readString();
        publicId = in.readString();
        localPath = in.readString();
        traceless = in.readInt() != 0;
        // filePath has no initializer, so a list is created here before readStringList fills it.
        if (filePath == null) {
            filePath = new ArrayList<String>();
        }
        in.readStringList(filePath);
        originalGroupId = in.readString();
        msgEdit = in.readString();
    }

    /**
     * Top-level fields come first. sourceMsgId, fromClientId, param and originalGroupId use
     * optString and become "" when missing, and pin becomes false. The method declares Exception,
     * so callers must handle it.
     */
    public static YunMessage parse(JSONObject jsonObject) throws Exception {
        YunMessage message = new YunMessage();
        message.msgId = IMSdkUtils.getJsonString(jsonObject, "msgId");
        message.clientMsgId = IMSdkUtils.getJsonString(jsonObject, "clientMsgId");
        message.fromUserId = IMSdkUtils.getJsonString(jsonObject, "fromUserId");
        message.nickname = IMSdkUtils.getJsonString(jsonObject, "nickname");
        message.sendTime = IMSdkUtils.getJsonString(jsonObject, "sendTime");
        message.content = IMSdkUtils.getJsonString(jsonObject, "content");
        message.msgLen = IMSdkUtils.getJsonInt(jsonObject, "msgLen");
        message.msgType = IMSdkUtils.getJsonInt(jsonObject, "msgType");
        message.status = IMSdkUtils.getJsonInt(jsonObject, "status");
        message.direction = IMSdkUtils.getJsonInt(jsonObject, "direction");
        message.sourceMsgId = jsonObject.optString("sourceMsgId");
        message.fromClientId = jsonObject.optString("fromClientId");
        message.param = jsonObject.optString("param");
        message.pin = jsonObject.optBoolean("pin");
        message.originalGroupId = jsonObject.optString("originalGroupId");
        {
            // A missing extFields array leaves every extension field at its default, including
            // reminderCount at -1 and both reaction lists at null.
            JSONArray extFields = jsonObject.optJSONArray("extFields");
            if (extFields != null) {
                for (int i = 0; i < extFields.length(); i++) {
                    JSONObject obj = extFields.optJSONObject(i);
                    if (obj != null) {
                        String dataKey = obj.optString("dataKey");
                        // Entries under both the quickExpr and pin keys are collected into
                        // quickExprs; across several matching extFields entries the list keeps
                        // growing rather than being replaced.
                        if ("quickExpr".equals(dataKey) || "pin".equals(dataKey)) {
                            // 快捷表情
                            JSONArray data = obj.optJSONArray("data");
                            if (data != null) {
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject quickExpr = data.optJSONObject(j);
                                    if (quickExpr != null) {
                                        String expr = quickExpr.optString("expr");
                                        String personId = quickExpr.optString("personId");
                                        String time = quickExpr.optString("time");
                                        // Entries missing expr or personId are dropped. For
                                        // example, data
                                        // [{expr:"ok",personId:"p1"},{expr:"",personId:"p2"}] adds
                                        // one MsgQuickExpr; time may be "" and is kept as is.
                                        if (TextUtils.isEmpty(expr) || TextUtils.isEmpty(personId)) {
                                            continue;
                                        }
                                        // Created lazily, so quickExprs stays null when no valid
                                        // entry exists.
                                        if (message.quickExprs == null) {
                                            message.quickExprs = new ArrayList<>();
                                        }
                                        message.quickExprs.add(new MsgQuickExpr(expr, personId, time));
                                    }
                                }
                            }
                        } else if ("msgStreamVote".equals(dataKey)) {
                            //流式输出表情
                            JSONArray data = obj.optJSONArray("data");
                            // Same filtering and lazy creation as the quickExpr branch, but
                            // results go to streamQuickExprs.
                            if (data != null) {
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject quickExpr = data.optJSONObject(j);
                                    if (quickExpr != null) {
                                        String expr = quickExpr.optString("expr");
                                        String personId = quickExpr.optString("personId");
                                        String time = quickExpr.optString("time");
                                        if (TextUtils.isEmpty(expr) || TextUtils.isEmpty(personId)) {
                                            continue;
                                        }
                                        if (message.streamQuickExprs == null) {
                                            message.streamQuickExprs = new ArrayList<>();
                                        }
                                        message.streamQuickExprs.add(new MsgQuickExpr(expr, personId, time));
                                    }
                                }
                            }
                        } else if ("replyCount".equals(dataKey)) {
                            // A missing or non-numeric count gives 0, and a later replyCount entry
                            // overwrites an earlier one.
                            final int rc = obj.optInt("data");
                            YZJLog.logSilent("yzj-im", "SOURCE of replyCount chg: msglist, rc=" + rc);
                            message.replyCount = rc;
                        } else if ("strongReminder".equals(dataKey)) {
                            // Here a missing data value yields 0, not -1, so the mere presence of
                            // a strongReminder entry replaces the unset marker.
                            final int rc = obj.optInt("data");
                            YZJLog.logSilent("yzj-im", "SOURCE of reminderCount chg: msglist, rc=" + rc);
                            message.reminderCount = rc;
                        } else if ("msgEdit".equals(dataKey)) {
                            JSONObject data = obj.optJSONObject("data");
                            // msgEdit is set to the marker value "msgEdit" even when data is
                            // absent, so it signals only that an edit entry existed. msgEdit is
                            // written to the parcel, but msgEditData is not.
                            message.msgEdit = dataKey;
                            if (data != null) {
                                message.msgEditData = data.toString();
                            }
                            YZJLog.logSilent("yzj-im", "YunMessage parse msgEdit data :" + data + ",message.msgEditData:" + message.msgEditData);
                        } else if ("msgStreamEdit".equals(dataKey)) {
                            JSONObject data = obj.optJSONObject("data");
                            // Same pattern as msgEdit, except that neither msgStreamEdit nor its
                            // data is parceled.
                            message.msgStreamEdit = dataKey;
                            if (data != null) {
                                message.msgStreamEditData = data.toString();
                            }
                            YZJLog.logSilent("yzj-im", "YunMessage parse msgStreamEdit data :" + data + ",message.msgStreamEditData:" + message.msgStreamEditData);
                        } else if ("smartRecognize".equals(dataKey)) {
                            JSONArray data = obj.optJSONArray("data");
                            if (data != null) {
                                // The single value and the list are both derived from the same
                                // data array and are set together; neither is set when the array
                                // is missing.
                                message.smartRecognizeData = SmartRecognizeData.fromJsonLast(data);
                                message.smartRecognizeDataList = SmartRecognizeData.fromJsonArray(data);
                            }
                        }
                    }
                }
            }
        }
        return message;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(direction);
        dest.writeString(fromClientId);
        dest.writeString(fromUserId);
        dest.writeString(msgId);
        dest.writeInt(msgLen);
        dest.writeInt(msgType);
        dest.writeString(nickname);
        dest.writeString(param);
        dest.writeString(sendTime);
        dest.writeString(sourceMsgId);
        dest.writeInt(status);
        dest.writeString(clientMsgId);
        dest.writeString(notifyDesc);
        dest.writeInt(notifyType);
        dest.writeInt(notifyStatus);
        // Booleans are written as 1 or 0 because the reader treats any non-zero value as true.
        dest.writeInt(important ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(publicId);
        dest.writeString(localPath);
        dest.writeInt(traceless ? 1 : 0);
        dest.writeStringList(filePath);
        dest.writeString(originalGroupId);
        dest.writeString(msgEdit);
    }

    /**
     * Rebuilds messages from a parcel through the private constructor, including the last message
     * that Group reads with readParcelable.
     */
    public static final Parcelable.Creator<YunMessage> CREATOR = new Parcelable.Creator<YunMessage>() {
        @Override
        public YunMessage createFromParcel(Parcel in) {
            return new YunMessage(in);
        }

        @Override
        public YunMessage[] newArray(int size) {
            return new YunMessage[size];
        }
    };
}
