/*
 * Gson adapter that turns one group JSON object from an HTTP response into a Group. It copies each
 * present, non-null key into a field, and many keys land in fields with different names. The
 * nested lastMsg object is passed back to the context, so it is read by whatever adapter the Gson
 * instance has registered for YunMessage. Later steps overwrite earlier ones: lastMsg replaces
 * lastMsgId and lastMsgSendTime, and param.mCallStatus replaces the top-level mCallStatus.
 */
package com.galvonex.imsdk.request.deserializer;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.utils.IMSdkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 从http json反序列化Group
 *
 */
public class GroupDeserializerFromJson implements
        JsonDeserializer<Group> {
    @Override
    public Group deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context)
            throws JsonParseException {
        Group group = new Group();
        // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
        // object.
        JsonObject jo = json.getAsJsonObject();
        if (IMSdkUtils.hasJsonKey(jo, "groupId"))
            group.groupId = jo.get("groupId").getAsString();
        // The groupType key's value is stored in memberCount.
        if (IMSdkUtils.hasJsonKey(jo, "groupType"))
            group.memberCount = jo.get("groupType").getAsInt();
        // A missing or null groupName becomes "", so groupName is never null after this.
        if (jo.has("groupName") && !jo.get("groupName").isJsonNull()) {
            group.groupName = jo.get("groupName").getAsString();
        } else {
            group.groupName = "";
        }
        // This sendState can be overwritten below by param.mCallStatus.
        if (jo.has("mCallStatus") && !jo.get("mCallStatus").isJsonNull()) {
            group.sendState = jo.get("mCallStatus").getAsInt();
        }
        if (IMSdkUtils.hasJsonKey(jo, "unreadCount"))
            group.unreadCount = jo.get("unreadCount").getAsInt();
        if (IMSdkUtils.hasJsonKey(jo, "headerUrl"))
            group.groupIcon = jo.get("headerUrl").getAsString();
        // A negative unread count is clamped, for example -3 becomes 0.
        if (group.unreadCount < 0)
            group.unreadCount = 0;

        if (jo.has("param") && !jo.get("param").isJsonNull()) {
            // param must be a JSON object; getAsJsonObject throws for a string or array value.
            JsonObject paramObject = jo.get("param").getAsJsonObject();
            if (paramObject != null) {
                if (paramObject.get("fileAssistantUnread") != null && !paramObject.get("fileAssistantUnread").isJsonNull()) {
                    group.fileAssistantUnread = paramObject.get("fileAssistantUnread").getAsString();
                }
                // notifyDesc is stored in createUserId, oppoNotifyStatus in createUserName and
                // notifyType in recvState.
                if (paramObject.has("notifyDesc")) {
                    group.createUserId = paramObject.get("notifyDesc").getAsString();
                }
                if (paramObject.has("oppoNotifyStatus")) {
                    group.createUserName = paramObject.get("oppoNotifyStatus").getAsString();
                }
                if (paramObject.has("notifyType")) {
                    group.recvState = paramObject.get("notifyType").getAsInt();
                }
                if (paramObject.has("mCallStatus") && !paramObject.get("mCallStatus").isJsonNull()) {
                    group.sendState = paramObject.get("mCallStatus").getAsInt();
                }
                // mCallStartTime goes to sortTime as a long and mCallCreator to sortKey. Below,
                // channelId goes to extTag and groupClass to bgImage.
                if (paramObject.has("mCallStartTime") && !paramObject.get("mCallStartTime").isJsonNull()) {
                    group.sortTime = paramObject.get("mCallStartTime").getAsLong();
                }

                if (paramObject.has("mCallCreator") && !paramObject.get("mCallCreator").isJsonNull()) {
                    group.sortKey = paramObject.get("mCallCreator").getAsString();
                }

                if (paramObject.has("channelId") && !paramObject.get("channelId").isJsonNull()) {
                    group.extTag = paramObject.get("channelId").getAsString();
                }

                if (paramObject.has("groupClass") && !paramObject.get("groupClass").isJsonNull()) {
                    group.bgImage = paramObject.get("groupClass").getAsString();
                }
                // The whole param object is also kept as JSON text in params, including the keys
                // already copied out above.
                group.params = paramObject.toString();
            }
        }

        if (IMSdkUtils.hasJsonKey(jo, "status"))
            group.status = jo.get("status").getAsInt();

        // These two values hold only when lastMsg is absent or deserializes to null; otherwise the
        // lastMsg step below replaces them.
        if (jo.has("lastMsgId") && !jo.get("lastMsgId").isJsonNull()) {
            group.lastMsgId = jo.get("lastMsgId").getAsString();
        }

        if (jo.has("lastMsgSendTime") && !jo.get("lastMsgSendTime").isJsonNull()) {
            group.lastMsgSendTime = jo.get("lastMsgSendTime").getAsString();
        }
        if (jo.has("menu") && !jo.get("menu").isJsonNull()) {
            // toString keeps the menu's raw JSON text, so an object or array is stored whole in
            // theme.
            group.theme = jo.get("menu").toString();
        }
        if (IMSdkUtils.hasJsonKey(jo, "fold"))
            group.groupType = jo.get("fold").getAsBoolean() ? 1 : 0;
        // Without a manager key, notifyFlag is reset to 0.
        if (jo.has("manager"))
            group.notifyFlag = jo.get("manager").getAsInt();
        else
            group.notifyFlag = 0;
        if (jo.has("lastMsg")) {
            // title holds lastMsg's raw JSON text. The same element is decoded through the
            // context, and its id, send time and sender id are copied into lastMsgId,
            // lastMsgSendTime and name.
            group.title = jo.get("lastMsg").toString();
            YunMessage msg = context.deserialize(jo.get("lastMsg"),
                    YunMessage.class);
            group.lastMessage = msg;

            if (msg != null) {
                group.lastMsgId = msg.msgId;
                group.lastMsgSendTime = msg.sendTime;
                group.name = msg.fromUserId;
            }

        }

        // Each id is appended, as a string, to the group's existing participantIds list.
        if (jo.has("participantIds") && !jo.get("participantIds").isJsonNull()) {
            JsonArray participantIdsArray = jo.get("participantIds")
                    .getAsJsonArray();
            for (int i = 0; i < participantIdsArray.size(); i++) {
                group.participantIds.add(participantIdsArray.get(i).getAsString());
            }
        }
        // The three steps resolve as follows. An absent key ends with a new empty list. A key
        // holding ids keeps them. A key holding [] or null leaves the list empty, which then
        // becomes null. The absence check must come after the null step so it can override it.
        if (group.participantIds != null && group.participantIds.size() == 0) {
            group.participantIds = null;
        }
        if (!jo.has("participantIds")) {
            group.participantIds = new ArrayList<>();
        }

        if (jo.has("managerIds") && !jo.get("managerIds").isJsonNull()) {
            // managerIds is kept as raw JSON text in lastMsgSender.
            group.lastMsgSender = jo.get("managerIds").toString();
        }

        if (IMSdkUtils.hasJsonKey(jo, "updateFlag")) {
            group.updateFlag = jo.get("updateFlag").getAsString();
        }
        if (jo.has("appUpdateTime") && !jo.get("appUpdateTime").isJsonNull()) {
            // appUpdateTime goes to orgId as a string, extendUpdateTime to orgName, and
            // robotUpdateTime to createTime as a long.
            group.orgId = jo.get("appUpdateTime").getAsString();
        }
        if (jo.has("extendUpdateTime") && !jo.get("extendUpdateTime").isJsonNull()) {
            group.orgName = jo.get("extendUpdateTime").getAsString();
        }
        if (jo.has("robotUpdateTime") && !jo.get("robotUpdateTime").isJsonNull()) {
            group.createTime = jo.get("robotUpdateTime").getAsLong();
        }

        if (jo.has("lastReadMsgId") && !jo.get("lastReadMsgId").isJsonNull()) {
            group.lastReadMsgId = jo.get("lastReadMsgId").getAsString();
        }
        if (jo.has("msgChgUpdateTime") && !jo.get("msgChgUpdateTime").isJsonNull()) {
            group.msgChgUpdateTime = jo.get("msgChgUpdateTime").getAsLong();
        }

        if (jo.has("extSysUpdateTime") && !jo.get("extSysUpdateTime").isJsonNull()) {
            // extSysUpdateTime must be an object. Only its cardMsg entry is read, into
            // cardMsgUpdateTime.
            JsonObject extObj = jo.get("extSysUpdateTime").getAsJsonObject();

            if (extObj.has("cardMsg") && !extObj.get("cardMsg").isJsonNull()) {
                group.cardMsgUpdateTime = extObj.get("cardMsg").getAsLong();
            }
        }

        if (jo.has("pubAttribute") && !jo.get("pubAttribute").isJsonNull()) {
            group.pubAttribute = jo.get("pubAttribute").getAsInt();
        }

        if (jo.has("nickNames") && !jo.get("nickNames").isJsonNull()) {
            // extras is replaced only when nickNames is an object. Entries with empty keys are
            // skipped, and JSON null values are stored as "".
            if (jo.get("nickNames").isJsonObject()) {
                group.extras = new HashMap<>();
                JsonObject nickObject = jo.get("nickNames").getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = nickObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    JsonElement elem = entry.getValue();
                    if (!TextUtils.isEmpty(key) && elem != null) {
                        String value = elem.isJsonNull() ? "" : elem.getAsString();
                        group.extras.put(key, value);
                    }
                }
            }

        }
        // A missing customFold resets flag to 0.
        if (jo.has("customFold")) {
            group.flag = jo.get("customFold").getAsInt();
        } else {
            group.flag = 0;
        }
        if (jo.has("userEids") && !jo.get("userEids").isJsonNull()) {
            JsonArray ids = jo.get("userEids").getAsJsonArray();
            // The userEids array is kept as its JSON text in draft, for example ["a","b"].
            group.draft = ids.toString();
        }
        return group;
    }

}
