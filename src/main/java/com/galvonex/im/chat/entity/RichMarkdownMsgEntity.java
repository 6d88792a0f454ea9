/*
 * Marks rich markdown messages and reuses TextMsgEntity's copying and paramJson parsing unchanged.
 */
package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class RichMarkdownMsgEntity extends TextMsgEntity {
    public RichMarkdownMsgEntity() {
    }

    public RichMarkdownMsgEntity(RecMessageItem item) {
        super(item);
    }
}
