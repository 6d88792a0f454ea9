/*
 * Keeps the local message cache in step with an outgoing send: cacheBeforeSend stores an early
 * copy of the message and records its id as sending. cacheAfterSend then either replaces that copy
 * with the server-confirmed version or marks it failed, and it clears the sending id. Both methods
 * pick between a per-id sending list and a global one by testing the item's groupId with
 * EcoUtils.isExtId, so the two calls must see the same groupId to pair up. Type 9 messages skip
 * the early copy and get withdraw handling after a successful send.
 */
package com.galvonex.im.msg;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheMsgManager {

    /**
     * 发送消息前缓存到本地
     */
    public static void cacheBeforeSend(SendMessageItem sendMessageItem) {
        YZJLog.logDebug("yzj-im", "CacheMsgManager cacheBeforeSend start, thread name = " + Thread.currentThread().getName());
        // Type 9 messages are not cached ahead of sending and are not marked as sending here.
        // cacheAfterSend still removes their id at its end.
        if (sendMessageItem.msgType == 9)
            return;

        // Filling the time before conversion gives the cached copy a sendTime even when the caller
        // left it empty. The value is also written back onto the send item itself.
        if (TextUtils.isEmpty(sendMessageItem.sendTime)) {
            sendMessageItem.sendTime = TimeUtil.formatDateTime(System.currentTimeMillis());
        }

        // With neither a publicId nor a groupId nothing is stored, and the id is not marked as
        // sending.
        if (!TextUtils.isEmpty(sendMessageItem.publicId) || !TextUtils.isEmpty(sendMessageItem.groupId)) {
            RecMessageItem msgItem = sendMessageItem.changeToRec(null);
            // The send time is copied across after conversion so the cached copy carries exactly
            // the value set above.
            msgItem.sendTime = sendMessageItem.sendTime;
            Cache.cacheMessageWithFlag(sendMessageItem.groupId, msgItem, false, "cache_before_send");
            Cache.cachePublicMessage(sendMessageItem.publicId, sendMessageItem.groupId, msgItem);
            if (EcoUtils.isExtId(sendMessageItem.groupId)) {
                IMSP.addSendingMsgId(msgItem.msgId);
            } else {
                IMSP.addSendingMsgIdToGlobal(msgItem.msgId);
            }
        }
        YZJLog.logDebug("yzj-im", "CacheMsgManager cacheBeforeSend end");
    }

    /**
     * 消息发送后的本地缓存,也包含修改消息状态
     */
    public static void cacheAfterSend(SendResponse sendResp, SendMessageItem sendMessageItem) {
        YZJLog.logDebug("yzj-im", "CacheMsgManager cacheAfterSend start, thread name = " + Thread.currentThread().getName());
        if (sendResp.isOk()) {
            if (sendMessageItem.msgType == 9) {
                RecMessageItem item = sendMessageItem.changeToRec(null);
                if (item != null && RecMessageItemTransformer.ifWithdrawMsg(item)) {
                    try {
                        JSONObject paramJsonObj;
                        // An empty paramJson starts from a fresh object. If existing text fails to
                        // parse, paramJson stays unchanged and the withdraw event is still
                        // handled.
                        if (TextUtils.isEmpty(item.paramJson)) {
                            paramJsonObj = new JSONObject();
                        } else {
                            paramJsonObj = new JSONObject(item.paramJson);
                        }
                        paramJsonObj.put("withdrawMsgType", "replace");
                        item.paramJson = paramJsonObj.toString();
                    } catch (JSONException e) {
                        // ig
                    }
                    MsgCacheItem.handleWithdrawEventMsg(null, sendMessageItem.groupId, item);
                }
            } else {
                /**
                 * 先删除cache中已有的该消息
                 * */
                RecMessageItem messageItem = new RecMessageItem();
                // Only msgId is set on this probe item. The delete is keyed by the response's
                // group id, the same key the confirmed copy is cached under below.
                messageItem.msgId = sendMessageItem.msgId;
                try {
                    if (!StringUtils.isBlank(messageItem.msgId)) {
                        Cache.deleteMessage(sendResp.getGroupId(), messageItem);
                    }
                } catch (Exception e) {
                    YZJLog.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }

                // Converting with the response lets the confirmed copy draw on the server reply.
                // Deleting first removes the copy written by cacheBeforeSend before this one is
                // stored.
                RecMessageItem recMessageItem = sendMessageItem.changeToRec(sendResp);
                Cache.cacheMessageWithFlag(sendResp.getGroupId(), recMessageItem, false, "cache_after_send");
                final String eid = sendResp.getGroupId();
                Cache.cachePublicMessage(sendMessageItem.publicId, eid, recMessageItem);
            }
        } else {
            if (sendMessageItem.msgType != 9) {
                // State 5 is the same status value FavoriteManager checks when it refuses to
                // collect a message.
                MsgCacheItem.updateState(sendMessageItem.groupId, sendMessageItem.msgId, 5);
                if (MessageConstant.isLightAppType(sendResp.getErrorCode())) {
                    // For light-app error codes, the error text is kept in the message's param
                    // under __android_local_param.send_fail_err_msg. A null or unparsable param is
                    // replaced by a new object, so a null param becomes
                    // {"__android_local_param":{"send_fail_err_msg":<error>}}.
                    JSONObject paramJsonObj = null;
                    try {
                        if (sendMessageItem.param != null)
                            paramJsonObj = new JSONObject(sendMessageItem.param);
                    } catch (JSONException e) {
                        // ig
                    }
                    if (paramJsonObj == null)
                        paramJsonObj = new JSONObject();
                    JSONObject localParamJsonObj = paramJsonObj.optJSONObject("__android_local_param");
                    if (localParamJsonObj == null) {
                        try {
                            localParamJsonObj = new JSONObject();
                            paramJsonObj.put("__android_local_param", localParamJsonObj);
                        } catch (JSONException e) {
                            //ignore;
                        }
                    }
                    if (localParamJsonObj != null) {
                        try {
                            localParamJsonObj.put("send_fail_err_msg", sendResp.getError());
                            MsgCacheItem.updateParamJsonStr(sendMessageItem.groupId, sendMessageItem.msgId, paramJsonObj.toString(), 4);
                        } catch (JSONException e) {
                            //ignore;
                        }
                    }
                }
                // Runs for every failed send that is not type 9, whether or not the error code was
                // a light-app one.
                new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).clearLastMsgType(sendMessageItem.groupId);
            }
        }
        // Runs on success and on failure alike, using the same groupId test as cacheBeforeSend, so
        // the id is released from the store it was added to.
        if (EcoUtils.isExtId(sendMessageItem.groupId)) {
            IMSP.removeSendingMsgId(sendMessageItem.msgId);
        } else {
            IMSP.removeSendingMsgIdFromGlobal(sendMessageItem.msgId);
        }
        YZJLog.logDebug("yzj-im", "CacheMsgManager cacheAfterSend end");
    }
}
