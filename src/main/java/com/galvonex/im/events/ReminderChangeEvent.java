package com.galvonex.im.events;

/**
 * The user's message reminders changed.
 */
public class ReminderChangeEvent {
}
