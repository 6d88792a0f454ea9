package com.galvonex.im.chat.entity.replyMsg;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A text message that replies to a picture message (replyType 2): holds what TextMsgEntity holds;
 * the class selects the reply-image row.
 */
public class ReplyImageMsgEntity extends TextMsgEntity {

    public ReplyImageMsgEntity(RecMessageItem item) {
        super(item);
    }
}
