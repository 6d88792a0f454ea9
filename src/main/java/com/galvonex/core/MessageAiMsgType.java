/*
 * Maps each AI message rendering kind to the integer code returned by getAiMsgType: a card message
 * is 1 and a streamed message is 2.
 */
package com.galvonex.core;

/**
 * AI 消息渲染类型：
 * - 1 卡片消息
 * - 2 流式消息
 */
public enum MessageAiMsgType {
    /**
     * 卡片消息
     */
    CARD_MSG(1),
    /**
     * 流式消息
     */
    STREAM_MSG(2);

    private final int aiMsgType;

    MessageAiMsgType(int aiMsgType) {
        this.aiMsgType = aiMsgType;
    }

    public int getAiMsgType() {
        return aiMsgType;
    }
}
