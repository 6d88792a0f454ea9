package com.melvenix.android.event;

/**
 * A Flutter page was opened or closed in the right pane of the home page.
 */
public class onFlutterRightOpenEvent {
    public final boolean isOpen;

    public onFlutterRightOpenEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
