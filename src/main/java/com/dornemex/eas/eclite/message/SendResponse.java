/*
 * Decodes the server's answer to a sent message: group id, server message id, send time, client
 * message id and unread user count, all from the data object. A positive unread count is written
 * to the unread cache, keyed by group id and message id. The item that was sent is not in the
 * reply; callers attach it with setSendMessageItem and read it back with getSendMessageItem.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class SendResponse extends Response {

    private SendMessageItem sendMessageItem;     // 待发送的消息
    private String groupId;                      // 消息发送成功后对应的组Id
    private String msgId;                        // 发送消息在服务端持久化后的消息Id
    private String sendTime;                     // 消息发送成功后在服务端的时间戳
    private String clientMsgId;                  //clientMsgId
    private int    unreadUserCount;
    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        // getJSONObject throws if data is missing, so no field is decoded and the cache is not
        // touched.
        JSONObject jsonObj = jsonObject.getJSONObject("data");
        groupId = Response.getString(jsonObj, "groupId");
        msgId = Response.getString(jsonObj, "msgId");
        sendTime = Response.getString(jsonObj, "sendTime");
        clientMsgId = Response.getString(jsonObj,"clientMsgId");


        unreadUserCount  = Response.getInt(jsonObj, "unreadUserCount");//未读人数


        // A zero or negative count skips the cache. For example, unreadUserCount 3 stores 3 for
        // this groupId and msgId.
        if (unreadUserCount  > 0) {
            MsgUnreadCacheItem.insertOrUpdate(groupId, msgId, unreadUserCount);
        }

    }
    public String getSendTime() {
        return sendTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public SendMessageItem getSendMessageItem() {
        return sendMessageItem;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendMessageItem(SendMessageItem sendMessageItem) {
        this.sendMessageItem = sendMessageItem;
    }

    public void setUnreadUserCount(int unreadUserCount) {
        this.unreadUserCount = unreadUserCount;
    }
}
