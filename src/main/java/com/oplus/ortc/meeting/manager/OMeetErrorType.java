package com.oplus.ortc.meeting.manager;

/**
 * Errors in a running meeting that the host app is told of.
 */
public enum OMeetErrorType {
    ENGINE_ERROR, NETWORK_ERROR
}
