package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * A message was sent (or failed to be): the server's response with the item sent.
 */
public class SendMsgEvent {
    private final SendResponse response;

    public SendMsgEvent(SendResponse response) {
        this.response = response;
    }

    public SendResponse getResponse() {
        return response;
    }

    /** The message that was sent; null without a response. */
    public SendMessageItem getMessage() {
        return response == null ? null : response.getSendMessageItem();
    }
}
