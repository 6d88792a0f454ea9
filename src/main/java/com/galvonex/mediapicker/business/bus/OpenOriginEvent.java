package com.galvonex.mediapicker.business.bus;

/**
 * Posted by the preview when its "original picture" switch changes, so the picker shows the same.
 */
public class OpenOriginEvent {
    private final boolean openOrigin;

    public OpenOriginEvent(boolean openOrigin) {
        this.openOrigin = openOrigin;
    }

    public boolean getOpenOrigin() {
        return openOrigin;
    }
}
