package com.dalromex.service.data;

/**
 * An outgoing call to report to the system call screen: the call (room) id and the name and
 * photo of the person called.
 */
public class CallDataBeanEvent {

    private final String callId;
    private final String userName;
    private final String photoUrl;

    public CallDataBeanEvent(String callId, String userName, String photoUrl) {
        this.callId = callId;
        this.userName = userName;
        this.photoUrl = photoUrl;
    }

    public String getCallId() {
        return callId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
