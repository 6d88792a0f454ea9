package com.zennoria.meeting.app.ui.main;

import java.util.HashMap;
import java.util.Map;

/**
 * The speaking volume of each attendee by engine uid, as the meeting engine last reported it;
 * an attendee not reported has volume 0.
 */
public class VolumeMap {

    private final Map<String, Integer> volumes = new HashMap<>();

    public int getVolume(String uid) {
        Integer volume = uid == null ? null : volumes.get(uid);
        return volume == null ? 0 : volume;
    }

    public void putVolume(String uid, int volume) {
        if (uid != null) {
            volumes.put(uid, volume);
        }
    }
}
