package com.melvenix.android.event;

/**
 * Posted on BusProvider when cached unread-user counts of messages have changed.
 */
public class GetUnreadMsgChangedEvent {
}
