package com.melvenix.android.event;

/**
 * A light app was opened for use (dredged); the recommended app lists reload.
 */
public class DredgeAppEvent {
    public final String appId;

    public DredgeAppEvent(String appId) {
        this.appId = appId;
    }
}
