package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A traceless message: its content is fetched only while it is held, and it leaves the chat once
 * read. Holds what RecMessageItem holds.
 */
public class TracelessMsgEntity extends RecMessageItem {

    public TracelessMsgEntity(RecMessageItem item) {
        super(item);
    }
}
