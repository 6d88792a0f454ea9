package com.melvenix.android.event;

/**
 * Posted on the otto bus after a message was withdrawn and the local copy updated or removed.
 */
public class WithdrawMsgEvent {

    private final Object entity;

    /**
     * @param entity the withdrawn message as stored
     */
    public WithdrawMsgEvent(Object entity) {
        this.entity = entity;
    }

    public Object getEntity() {
        return entity;
    }
}
