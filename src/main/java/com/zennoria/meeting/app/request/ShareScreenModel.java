package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * A screen that an attendee shares: the engine uid whose stream carries the screen.
 */
public class ShareScreenModel implements Serializable {

    private String screenUid;

    public ShareScreenModel(String screenUid) {
        this.screenUid = screenUid;
    }

    public String getScreenUid() {
        return screenUid;
    }
}
