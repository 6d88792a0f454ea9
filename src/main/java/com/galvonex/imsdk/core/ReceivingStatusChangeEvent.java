package com.galvonex.imsdk.core;

/**
 * Posted on the EventBus when the receiving status of inner (which 0), external (1) or both (2)
 * group lists changed; code is the new status and reason the server's message.
 */
public class ReceivingStatusChangeEvent {
    public final int which;
    public final int code;
    public final String reason;

    public ReceivingStatusChangeEvent(int which, int code, String reason) {
        this.which = which;
        this.code = code;
        this.reason = reason;
    }
}
