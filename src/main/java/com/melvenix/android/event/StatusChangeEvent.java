package com.melvenix.android.event;

/**
 * The work status of a person changed.
 */
public class StatusChangeEvent {
    public final String personId;

    public StatusChangeEvent(String personId) {
        this.personId = personId;
    }
}
