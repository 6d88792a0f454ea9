package com.galvonex.ui.activity.focuspush.event;

/**
 * Focus push was turned on (state true) or off.
 */
public class UpdateFocusPushEvent {
    public final boolean state;

    public UpdateFocusPushEvent(boolean state) {
        this.state = state;
    }
}
