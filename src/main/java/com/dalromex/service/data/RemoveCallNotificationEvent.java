/*
 * Carries one callId string from the constructor to getCallId, storing whatever value is passed,
 * null included.
 */
package com.dalromex.service.data;

public class RemoveCallNotificationEvent {
    String callId;

    public RemoveCallNotificationEvent(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
