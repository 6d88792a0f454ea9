/*
 * Plain holder for the result of one send. It holds the message sent, the success flag, the error
 * code and text, and the ids, time and unread count that the server returns. Every field is
 * private and set one by one through its setter, with no checks, and nothing is derived from other
 * fields.
 */
package com.galvonex.imsdk.result;

import com.galvonex.imsdk.entity.YunMessage;

/**
 * Outcome of sending one message. On success the server's group id, message id, send time, client
 * message id and unread count are set; on failure the error code and message.
 */
public class SendResult {
    /**
     * The message the send was for, as set by the caller.
     */
    private YunMessage yunMessage;
    private boolean success;
    private int errorCode;
    private String errorMessage;
    /**
     * Filled by the server's response on success; the message may have had no group id before the
     * send.
     */
    private String groupId;
    private String msgId;
    /**
     * Kept as text, exactly as received.
     */
    private String sendTime;
    /**
     * Lets the caller match this result to the message it sent locally.
     */
    private String clientMsgId;
    /**
     * Stays 0 unless set, for example after a failed send.
     */
    private int unreadUserCount;

    public YunMessage getYunMessage() {
        return yunMessage;
    }

    public void setYunMessage(YunMessage yunMessage) {
        this.yunMessage = yunMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public int getUnreadUserCount() {
        return unreadUserCount;
    }

    public void setUnreadUserCount(int unreadUserCount) {
        this.unreadUserCount = unreadUserCount;
    }
}
