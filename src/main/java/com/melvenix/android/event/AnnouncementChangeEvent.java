package com.melvenix.android.event;

/**
 * A group announcement was published, changed or removed.
 */
public class AnnouncementChangeEvent {
}
