package com.oplus.ortc.meeting.manager;

/**
 * Kind of meeting the room opens with (which devices start on).
 */
public enum OMeetType {
    DEFAULT, SINGLE_VIDEO, SINGLE_AUDIO, ONLY_CAMERA
}
