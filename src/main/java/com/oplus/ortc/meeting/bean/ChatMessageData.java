/*
 * One chat row for the list. The engine's message and whether this device sent it are fixed at
 * creation. The target name, message id, spinner flag and send result can change afterwards.
 */
package com.oplus.ortc.meeting.bean;

import com.oplus.ortc.engine.def.ChatMessage;

/**
 * One row of the meeting chat: the message, who it went to and how sending went.
 */
public class ChatMessageData {
    private final boolean sentByMe;
    private final ChatMessage chatMessage;
    private String sendMessageId;
    private String targetUserName;
    private boolean showProgressbar;
    /**
     * Starts true, so a row such as a received message shows as delivered until
     * setSendSucceed(false) is called; the spinner flag starts false.
     */
    private boolean sendSucceed = true;

    public ChatMessageData(boolean sentByMe, ChatMessage chatMessage) {
        this.sentByMe = sentByMe;
        this.chatMessage = chatMessage;
    }

    public boolean isSentByMe() {
        return sentByMe;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public String getSendMessageId() {
        return sendMessageId;
    }

    public void setSendMessageId(String sendMessageId) {
        this.sendMessageId = sendMessageId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public boolean getShowProgressBar() {
        return showProgressbar;
    }

    public void setShowProgressbar(boolean showProgressbar) {
        this.showProgressbar = showProgressbar;
    }

    public boolean isSendSucceed() {
        return sendSucceed;
    }

    public void setSendSucceed(boolean sendSucceed) {
        this.sendSucceed = sendSucceed;
    }
}
