package com.galvonex.camera.event;

/**
 * A note from the capture code to the camera screens: type 100 closes the screen, 101 reapplies
 * the navigation bar height, 102 refreshes the flash icon.
 */
public class CaptureNotify {
    public final int type;

    public CaptureNotify(int type) {
        this.type = type;
    }
}
