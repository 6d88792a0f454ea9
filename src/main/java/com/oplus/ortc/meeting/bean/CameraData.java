package com.oplus.ortc.meeting.bean;

/**
 * Payload telling one gallery cell that its camera changed.
 */
public class CameraData {
    public int position;

    public CameraData(int position) {
        this.position = position;
    }
}
