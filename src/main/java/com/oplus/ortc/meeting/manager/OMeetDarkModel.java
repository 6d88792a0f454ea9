package com.oplus.ortc.meeting.manager;

/**
 * Night mode of the meeting screens.
 */
public enum OMeetDarkModel {
    LIGHT, DARK, SYSTEM
}
