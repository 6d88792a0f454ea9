/*
 * Image variant of the multi-message entity; the constructor only passes the source item to the
 * parent parsing.
 */
package com.galvonex.voiceassistant.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * AI多图片消息
 */
public class VoiceAssistantAiMultiImageMsgEntity extends VoiceAssistantAiMultiMsgEntity {

    public VoiceAssistantAiMultiImageMsgEntity(RecMessageItem body) {
        super(body);
    }
}
