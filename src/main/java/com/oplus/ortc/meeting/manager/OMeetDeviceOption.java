package com.oplus.ortc.meeting.manager;

/**
 * Camera and microphone state to join with; it decides the meet type (see MeetManager).
 */
public class OMeetDeviceOption {
    private final boolean openCamera;
    private final boolean openMic;

    public OMeetDeviceOption(boolean openCamera, boolean openMic) {
        this.openCamera = openCamera;
        this.openMic = openMic;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public boolean isOpenMic() {
        return openMic;
    }
}
