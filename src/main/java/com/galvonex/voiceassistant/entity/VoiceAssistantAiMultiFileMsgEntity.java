/*
 * Message entity that adds no fields or logic of its own; all parsing comes from the parent
 * multi-message entity's constructor.
 */
package com.galvonex.voiceassistant.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * AI多文件消息；结构化数据见 {@link VoiceAssistantAiMultiMsgEntity} 的 paramJson。
 */
public class VoiceAssistantAiMultiFileMsgEntity extends VoiceAssistantAiMultiMsgEntity {

    public VoiceAssistantAiMultiFileMsgEntity(RecMessageItem body) {
        super(body);
    }
}
