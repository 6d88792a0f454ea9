/*
 * Marks an AI stream message as FAQ content; all parsing and accessors are inherited unchanged.
 */
package com.galvonex.im.chat.entity.ai;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class AIFaqMsgEntity extends AIStreamMsgEntity {

    public AIFaqMsgEntity() {
    }

    public AIFaqMsgEntity(RecMessageItem recMessageItem) {
        super(recMessageItem);
    }
}
