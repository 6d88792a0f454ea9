package com.galvonex.oppobiz.intelservice;

/**
 * Posted on BusProvider when the intelligent service's unread count changed.
 */
public class IntelliServiceUnreadEvent {
}
