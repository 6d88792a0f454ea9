package com.galvonex.im.chat.entity.replyMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text message that replies to a link message (replyType 3): holds what TextMsgEntity holds;
 * the class selects the reply-link row.
 */
public class ReplyLinkMsgEntity extends TextMsgEntity {

    public ReplyLinkMsgEntity(RecMessageItem item) {
        super(item);
    }
}
