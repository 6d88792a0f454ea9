/*
 * Adds no fields or behavior; both constructors pass straight through to TextMsgEntity.
 */
package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class CallMsgEntity extends TextMsgEntity {

    public CallMsgEntity(RecMessageItem item) {
        super(item);
    }

    public CallMsgEntity() {
    }
}
