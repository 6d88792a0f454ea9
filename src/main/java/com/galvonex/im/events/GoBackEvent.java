package com.galvonex.im.events;

/**
 * A Flutter page asks the native page named by action to go back.
 */
public class GoBackEvent {
    public final String action;

    public GoBackEvent(String action) {
        this.action = action;
    }
}
