/*
 * Builds the message send request from a SendMessageItem set through setMessageItem. That setter
 * must run before getParams, which reads the item without a null check.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.UUID;

public class SendRequest extends Request {

    private SendMessageItem messageItem;               // 消息实体

    public SendRequest() {
        super();
    }

    public void setMessageItem(SendMessageItem messageItem) {
        this.messageItem = messageItem;
    }

    @Override
    public void initialize() {
        int mode = 1;
        setTypeAndPath(mode, "ecLite/convers/send.action");
    }

    @Override
    public Pair[] getParams() {
        // An empty publicId sends toUserId; otherwise publicId takes its place and the other
        // parameters match. clientMsgId reuses the item's msgId when it is non-null, so repeated
        // calls with the same item keep one id. When msgId is null, each call gets a new random
        // UUID.
        if (StringUtils.isEmpty(messageItem.publicId))
            return Pair.of("content", messageItem.content).add("groupId", messageItem.groupId).addInt("msgLen", messageItem.msgLen)
                    .addInt("msgType", messageItem.msgType).add("toUserId", messageItem.toUserId).add("param", messageItem.param)
                    .add("clientMsgId", messageItem.msgId == null ? UUID.randomUUID().toString() : messageItem.msgId).addBoolean("useMS", true).toArray();
        else
            return Pair.of("content", messageItem.content).add("groupId", messageItem.groupId).addInt("msgLen", messageItem.msgLen)
                    .addInt("msgType", messageItem.msgType).add("publicId", messageItem.publicId).add("param", messageItem.param)
                    .add("clientMsgId", messageItem.msgId == null ? UUID.randomUUID().toString() : messageItem.msgId).addBoolean("useMS", true).toArray();
    }
}
