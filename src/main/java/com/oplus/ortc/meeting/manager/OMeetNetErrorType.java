package com.oplus.ortc.meeting.manager;

/**
 * Why a request to the meeting server failed.
 */
public enum OMeetNetErrorType {
    NET_ERROR, SERVER_ERROR, TIME_OUT, UNKNOWN_ERROR
}
