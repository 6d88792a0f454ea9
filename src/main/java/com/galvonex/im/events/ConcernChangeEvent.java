package com.galvonex.im.events;

/**
 * The rules of the "special concern" (followed people and groups) changed.
 */
public class ConcernChangeEvent {
}
