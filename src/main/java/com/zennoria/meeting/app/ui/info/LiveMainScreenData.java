package com.zennoria.meeting.app.ui.info;

/**
 * Who the main screen of a live meeting shows: the engine uid and person id of that attendee,
 * and whether the screen shows the attendee's avatar (type 0) or video (any other type).
 */
public class LiveMainScreenData {

    private final String uid;
    private final String personId;
    private final int type;

    public LiveMainScreenData(String uid, String personId, int type) {
        this.uid = uid;
        this.personId = personId;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getPersonId() {
        return personId;
    }

    public int getType() {
        return type;
    }
}
