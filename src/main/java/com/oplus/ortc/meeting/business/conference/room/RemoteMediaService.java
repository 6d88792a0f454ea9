package com.oplus.ortc.meeting.business.conference.room;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the meeting room is minimised to the floating window; while it runs, resuming the
 * meeting page brings the room back (MeetManager.resumeMeetingPage).
 */
public class RemoteMediaService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
