package com.oplus.ortc.meeting.business.conference.room;

import android.os.Binder;

/**
 * Binder of MeetingService for the room screen in this process; released on unbind.
 */
public class LocalBinder extends Binder {
    private MeetingService service;

    public LocalBinder(MeetingService service) {
        this.service = service;
    }

    public MeetingService getService() {
        return service;
    }

    public void release() {
        service = null;
    }
}
