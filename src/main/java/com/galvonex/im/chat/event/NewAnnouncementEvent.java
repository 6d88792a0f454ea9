package com.galvonex.im.chat.event;

/**
 * The open chat has a new group announcement.
 */
public class NewAnnouncementEvent {
}
