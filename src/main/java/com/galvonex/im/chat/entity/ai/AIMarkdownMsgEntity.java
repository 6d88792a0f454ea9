/*
 * Marks an AI stream message as markdown content; all parsing and accessors are inherited
 * unchanged.
 */
package com.galvonex.im.chat.entity.ai;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class AIMarkdownMsgEntity extends AIStreamMsgEntity {

    public AIMarkdownMsgEntity() {
    }

    public AIMarkdownMsgEntity(RecMessageItem recMessageItem) {
        super(recMessageItem);
    }


}
