package com.galvonex.im.group.event;

/**
 * The server's setting of which phone number is shown changed.
 */
public class SaveDisplayNumberEvent {
}
