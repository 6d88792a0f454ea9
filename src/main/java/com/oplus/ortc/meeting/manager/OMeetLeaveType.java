package com.oplus.ortc.meeting.manager;

/**
 * Why the user left a meeting.
 */
public enum OMeetLeaveType {
    NORMAlLY, TIME_OUT, KICKED_OUT
}
