package com.galvonex.meeting.common.flow;

/**
 * A meeting screen that leaves when the user stops the meeting on leaving wifi.
 */
public interface FlowCallback {
    void exitByNetwork();
}
