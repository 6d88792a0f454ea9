package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * An image-text message with several articles (model 3): holds what ImageTextMsgEntity holds;
 * the class selects the multi-article row.
 */
public class MultiImageTextMsgEntitiy extends ImageTextMsgEntity {

    public MultiImageTextMsgEntitiy(RecMessageItem item) {
        super(item);
    }
}
