package com.galvonex.android.service;

/**
 * The "TraceEvent" service (TraceProvider): reports a key event with its label.
 */
public interface ITraceEventService {

    void traceEvent(String eventId, String eventLabel);
}
