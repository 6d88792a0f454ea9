package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A message of a type this version of the app does not know (or could not read); the chat shows
 * it as "unsupported" from its base fields.
 */
public class UnKnowMsgEntitiy extends RecMessageItem {

    public UnKnowMsgEntitiy(RecMessageItem item) {
        super(item);
    }
}
