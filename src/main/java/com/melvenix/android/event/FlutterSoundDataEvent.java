package com.melvenix.android.event;

/**
 * Posted on the otto bus when the Flutter sound-setting page is done; the page closes, and when
 * the user chose to turn the entry off, the chat's sound entry is hidden.
 */
public class FlutterSoundDataEvent {

    public final boolean disableEntry;

    public FlutterSoundDataEvent(boolean disableEntry) {
        this.disableEntry = disableEntry;
    }
}
