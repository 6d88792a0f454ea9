package com.melvenix.android.domain;

/**
 * Posted on the otto bus when a system message's fill-in link was tapped in a chat; the open chat
 * fills its input with the referenced content.
 */
public class FillInMsgEvent {

    private final String id;
    private final String type;

    public FillInMsgEvent(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
