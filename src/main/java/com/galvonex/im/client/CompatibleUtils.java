/*
 * Converts between the imsdk message and group entities and the eclite model types, in both
 * directions. An incoming message list goes from a JSON string to an imsdk MsgListResponse, then
 * to a MessageResult, then to the app's MsgListResponse. On the way, each YunMessage is copied by
 * toRecMessageItem and then passed through RecMessageItemTransformer.transMsg. Outgoing messages
 * go from SendMessageItem to YunMessage, and send results come back as a SendResponse carrying a
 * SendMessageItem rebuilt from the result. Group lists are mapped entry by entry with toGroup,
 * which also logs participant ids; every method is static and no state is kept between calls.
 */
package com.galvonex.im.client;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.result.GroupResult;
import com.galvonex.imsdk.result.MessageResult;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.MsgListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CompatibleUtils {

    /**
     * Runs the whole incoming path on a raw JSON string: parse, wrap as a successful network
     * response, convert to MessageResult, then to the app response. Because the wrapper is always
     * a success, the returned Response is a success unless a step throws. preLoadImageMsg only
     * decides whether each item gets preFetchFlag set.
     */
    public static Response<MsgListResponse> requestMsgList(String str, boolean preLoadImageMsg) {
        com.galvonex.imsdk.request.MsgListResponse msgListResponse =
                new com.galvonex.imsdk.request.MsgListResponse();
        msgListResponse.parseJson(str);
        MessageResult<YunMessage> messageResult =
                toMessageResult(com.galvonex.networksdk.network.Response.success(msgListResponse));
        Response<com.galvonex.response.MsgListResponse> responseResponse =
                toMsgListResponse(messageResult, preLoadImageMsg);
        return responseResponse;
    }

    /**
     * Field-for-field copy of a YunMessage into an untransformed RecMessageItem, with param stored
     * as paramJson; null in gives null out. Callers that need the transMsg step use
     * transformRecMessageItem instead.
     */
    private static RecMessageItem toRecMessageItem(YunMessage yunMessage) {
        if (yunMessage == null) {
            return null;
        }
        RecMessageItem recMessageItem = new RecMessageItem();
        recMessageItem.msgId = yunMessage.msgId;
        recMessageItem.clientMsgId = yunMessage.clientMsgId;
        recMessageItem.fromUserId = yunMessage.fromUserId;
        recMessageItem.nickname = yunMessage.nickname;
        recMessageItem.sendTime = yunMessage.sendTime;
        recMessageItem.content = yunMessage.content;
        recMessageItem.msgLen = yunMessage.msgLen;
        recMessageItem.msgType = yunMessage.msgType;
        recMessageItem.status = yunMessage.status;
        recMessageItem.direction = yunMessage.direction;

        recMessageItem.sourceMsgId = yunMessage.sourceMsgId;

        recMessageItem.fromClientId = yunMessage.fromClientId;
        recMessageItem.paramJson = yunMessage.param;
        recMessageItem.quickExprs = yunMessage.quickExprs;
        recMessageItem.streamQuickExprs = yunMessage.streamQuickExprs;

        recMessageItem.replyCount = yunMessage.replyCount;
        recMessageItem.originalGroupId = yunMessage.originalGroupId;

        recMessageItem.pin = yunMessage.pin;
        recMessageItem.reminderCount = yunMessage.reminderCount;

        recMessageItem.msgEdit = yunMessage.msgEdit;
        recMessageItem.msgEditData = yunMessage.msgEditData;
        recMessageItem.msgStreamEdit = yunMessage.msgStreamEdit;
        recMessageItem.msgStreamEditData = yunMessage.msgStreamEditData;

        recMessageItem.smartRecognizeData = yunMessage.smartRecognizeData;
        recMessageItem.smartRecognizeDataList =
                yunMessage.smartRecognizeDataList;

        return recMessageItem;
    }

    /**
     * Maps an imsdk Group onto the eclite Group; null gives null. Many assignments pair fields
     * whose names differ (orgId to appUpdateTime, memberCount to groupType, draft to userEids), so
     * each pairing is fixed by its own line and not by name; check both sides before editing one.
     * lastMessage goes through transformRecMessageItem, so it carries the transMsg result.
     */
    private static Group toGroup(com.galvonex.imsdk.entity.Group src) {
        if (src == null) {
            return null;
        }

        // Logging only: if participantIds is null, toArray throws and the catch logs the exception
        // message instead, so a group without participants still converts.
        try {
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup " + "groupName " + src.groupName + "chatGroup.paticipantIds " + Arrays.toString(src.participantIds.toArray()));
        } catch (Throwable e) {
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup " + "chatGroup.paticipantIds e:" + e.getMessage());
        }
        Group target = new Group();
        target.appUpdateTime = src.orgId;
        target.extendUpdateTime = src.orgName;
        target.fold = src.groupType;
        target.groupId = src.groupId;
        target.groupName = src.groupName;
        target.groupType = src.memberCount;
        target.headerUrl = src.groupIcon;
        target.lastMsg = transformRecMessageItem(src.lastMessage);
        target.lastMsgJson = src.title;
        target.lastMsgId = src.lastMsgId;
        target.lastMsgSendTime = src.lastMsgSendTime;
        target.mCallStatus = src.sendState;
        target.managerIds = src.lastMsgSender;
        target.status = src.status;
        target.unreadCount = src.unreadCount;
        String updateFlag = src.updateFlag;
        target.manager = src.notifyFlag;
        target.notifyDesc = src.createUserId;
        target.oppoNotifyStatus = src.createUserName;
        target.notifyType = src.recvState;
        target.mCallStartTime = src.sortTime;
        target.mCallOrganizer = src.sortKey;
        target.channelId = src.extTag;
        target.groupClass = src.bgImage;
        target.menuStr = src.theme;
        target.params = src.params;
        target.updateFlag = updateFlag;
        target.robotUpdateTime = src.createTime;
        target.syncedRobotUpdateTime = src.updateTime;

        target.lastMsgFromUserId = src.name;
        target.bigInputDraft = src.avatar;
        target.smallDraftDescriptor = src.announcement;
        target.bigDraftDescriptor = src.bigDraftDescriptor;
        target.lastReadMsgId = src.lastReadMsgId;

        target.msgChgUpdateTime = src.msgChgUpdateTime;
        target.cardMsgUpdateTime = src.cardMsgUpdateTime;
        target.pubAttribute = src.pubAttribute;
        target.nicknames = src.extras;
        target.customFold = src.flag;

        target.needRecalculateExtOrgFlag = src.pendingCount;
        target.isExtOrg = src.pinCount;
        target.orgFlagName = src.remark;
        target.userEids = src.draft;
        target.fileAssistantUnread = src.fileAssistantUnread;
        // Called after userEids is assigned and before getUserEidMap is read below, so the map
        // used for participant ids reflects this group's userEids value.
        target.parseUserEids();
        // newParticipantIds is assigned only for a non-empty participantIds list; otherwise it
        // keeps the value a new Group starts with.
        if (src.participantIds != null && !src.participantIds.isEmpty()) {
            target.newParticipantIds = EcoUtils.createComUserIdsList(src.participantIds, target.getUserEidMap());
        }
        // Same guarded logging as above: an exception here, for example from a null
        // newParticipantIds, is logged and does not stop the return.
        try {
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup " + "g.newParticipantIds " + Arrays.toString(target.newParticipantIds.toArray()));
        } catch (Throwable e) {
            YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup " + "g.newParticipantIds ew" + e.getMessage());
        }
        return target;
    }

    /**
     * Parses JSON into an untransformed RecMessageItem. Returns null for null input, for a parse
     * that throws (the exception is discarded) or for a parse that yields null.
     */
    public static RecMessageItem parseRecMessageItem(JSONObject param) {
        if (param != null) {
            YunMessage yunMessage = null;
            try {
                yunMessage = YunMessage.parse(param);
            } catch (Exception e) {
            }
            if (yunMessage != null) {
                RecMessageItem recMessageItem = toRecMessageItem(yunMessage);
                return recMessageItem;
            }
        }
        return null;
    }

    /**
     * Same as parseRecMessageItem, except the result also goes through
     * RecMessageItemTransformer.transMsg.
     */
    public static RecMessageItem parseTransformedRecMessageItem(JSONObject param) {
        if (param != null) {
            YunMessage yunMessage = null;
            try {
                yunMessage = YunMessage.parse(param);
            } catch (Exception e) {
            }
            if (yunMessage != null) {
                RecMessageItem recMessageItem = transformRecMessageItem(yunMessage);
                return recMessageItem;
            }
        }
        return null;
    }

    /**
     * Two steps: a plain field copy, then transMsg on that copy. Null input returns null without
     * calling the transformer.
     */
    public static RecMessageItem transformRecMessageItem(YunMessage yunMessage) {
        if (yunMessage == null) {
            return null;
        }
        RecMessageItem sdkRecMessageItem = toRecMessageItem(yunMessage);
        return RecMessageItemTransformer.transMsg(sdkRecMessageItem);
    }

    /**
     * Builds a YunMessage for sending; null gives null. direction is always 0 here, and toUserId
     * is stored as userId.
     */
    public static YunMessage toYunMessage(SendMessageItem message) {
        if (message == null) {
            return null;
        }
        YunMessage yunMessage = new YunMessage();
        yunMessage.content = message.content;
        yunMessage.direction = 0;
        yunMessage.msgId = message.msgId;
        yunMessage.msgLen = message.msgLen;
        yunMessage.msgType = message.msgType;
        yunMessage.param = message.param;
        yunMessage.sendTime = message.sendTime;
        yunMessage.important = message.important;
        yunMessage.groupId = message.groupId;
        yunMessage.userId = message.toUserId;
        yunMessage.publicId = message.publicId;
        yunMessage.traceless = message.traceless;
        yunMessage.localPath = message.localPath;
        yunMessage.filePath = message.filePath;
        yunMessage.eid = message.eid;
        return yunMessage;
    }

    /**
     * Both outcomes carry the SendMessageItem rebuilt from the result's YunMessage, plus the group
     * id. A failure adds only the error text and code. A success adds the server msgId, sendTime,
     * clientMsgId and unreadUserCount. sendResult itself must not be null.
     */
    public static SendResponse toSendResponse(SendResult sendResult) {
        SendResponse response = new SendResponse();
        response.setSendMessageItem(toSendMessageItem(sendResult.getYunMessage()));
        if (sendResult.isSuccess() == false) {
            response.success = false;
            response.setError(sendResult.getErrorMessage());
            response.setErrorCode(sendResult.getErrorCode());
            response.setGroupId(sendResult.getGroupId());
            return response;
        }
        response.success = true;
        response.setGroupId(sendResult.getGroupId());
        response.setMsgId(sendResult.getMsgId());
        response.setSendTime(sendResult.getSendTime());
        response.setClientMsgId(sendResult.getClientMsgId());
        response.setUnreadUserCount(sendResult.getUnreadUserCount());
        return response;
    }

    /**
     * Null input gives null. A failed result gives a failed response with its code and message.
     * Otherwise the response is a success holding the converted groups plus the hasMore, count,
     * unread total and update time values; isExt only goes to the constructor.
     */
    protected static GroupListResponse toGroupListResponse(boolean isExt, GroupResult<com.galvonex.imsdk.entity.Group> in) {
        if (in == null) {
            return null;
        }
        GroupListResponse out = new GroupListResponse(isExt);
        if (in.isSuccess() == false) {
            out.success = false;
            out.setErrorCode(in.getErrorCode());
            out.setError(in.getErrorMessage());
            return out;
        }
        List<Group> chatGroups = new ArrayList<>();
        for (com.galvonex.imsdk.entity.Group g : in.getData()) {
            Group chatGroup = toGroup(g);
            // toGroup returns null only for a null source entry; such entries are logged and
            // skipped, so the output list can be shorter than getData().
            if (chatGroup == null) {
                YZJLog.logToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroup " + "g == null ");
                continue;
            }
            chatGroups.add(chatGroup);
        }
        out.success = true;
        out.setGroups(chatGroups);
        out.setMore(in.hasMore());
        out.setCount(in.getCount());
        out.setUnreadTotal(in.getUnreadTotal());
        out.setUpdateTime(in.getUpdateTime());
        return out;
    }

    public static Response<com.galvonex.response.MsgListResponse> toMsgListResponse(MessageResult<YunMessage> messageResult,
                                                                                     boolean isPreLoadImage) {
        com.galvonex.response.MsgListResponse msgListResponse =
                new com.galvonex.response.MsgListResponse();
        // A failure returns Response.error wrapping a ServerException with the result's code and
        // message, before any message is converted.
        if (!messageResult.isSuccess()) {
            return Response.error(new ServerException(messageResult.getErrorCode(), messageResult.getError()));
        }

        msgListResponse.groupId = messageResult.groupId;
        msgListResponse.count = messageResult.count;
        msgListResponse.hasMore = messageResult.hasMore;
        // Starts true and turns false at the first message whose type is not 9, so an empty list
        // leaves it true.
        msgListResponse.isAllEventMsg = true;
        for (YunMessage yunMessage : messageResult.getData()) {
            final RecMessageItem recMessageItem = transformRecMessageItem(yunMessage);
            // Every item gets the list's groupId, replacing whatever the conversion set. Example:
            // types [9, 1, 9] give a messageList of 3, msgs of 1 and isAllEventMsg false.
            recMessageItem.groupId = messageResult.groupId;
            if (isPreLoadImage) {
                recMessageItem.preFetchFlag = 1;
            }
            // type 9 messages are only kept in messageList, not in msgs
            if (recMessageItem.msgType != 9) {
                msgListResponse.isAllEventMsg = false;
                msgListResponse.msgs.add(recMessageItem);
            }
            msgListResponse.messageList.add(recMessageItem);
        }
        return Response.success(msgListResponse);
    }

    /**
     * Reverse of toYunMessage for the fields that method copies: userId becomes toUserId, and eid
     * is not copied back. Null gives null, which toSendResponse relies on when the result has no
     * YunMessage.
     */
    public static SendMessageItem toSendMessageItem(YunMessage message) {
        if (message == null) {
            return null;
        }
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.content = message.content;
        sendMessageItem.msgId = message.msgId;
        sendMessageItem.msgType = message.msgType;
        sendMessageItem.msgLen = message.msgLen;
        sendMessageItem.param = message.param;
        sendMessageItem.sendTime = message.sendTime;
        sendMessageItem.important = message.important;
        sendMessageItem.groupId = message.groupId;
        sendMessageItem.toUserId = message.userId;
        sendMessageItem.publicId = message.publicId;
        sendMessageItem.traceless = message.traceless;
        sendMessageItem.localPath = message.localPath;
        sendMessageItem.filePath = message.filePath;
        return sendMessageItem;
    }

    /**
     * On success, copies groupId, hasMore, count and the messages list (as data) from getResult().
     * On failure, copies only the error code and message from getError().
     */
    public static MessageResult<YunMessage> toMessageResult(
            com.galvonex.networksdk.network.Response<com.galvonex.imsdk.request.MsgListResponse> msgListResponseResponse) {
        MessageResult<YunMessage> messageResult = new MessageResult<YunMessage>();
        if (msgListResponseResponse.isSuccess()) {
            messageResult.setSuccess(true);
            messageResult.setGroupId(msgListResponseResponse.getResult().groupId);
            messageResult.setHasMore(msgListResponseResponse.getResult().hasMore);
            messageResult.setCount(msgListResponseResponse.getResult().count);
            messageResult.setData(msgListResponseResponse.getResult().messages);
        } else {
            messageResult.setSuccess(false);
            messageResult.setErrorCode(msgListResponseResponse.getError().getErrorCode());
            messageResult.setError(msgListResponseResponse.getError().getErrorMessage());
        }
        return messageResult;
    }
}
