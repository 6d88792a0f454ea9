package com.galvonex.im.group.filter.event;

/**
 * The list of conversation classifications changed (the cache holds the new one).
 */
public class ClassifyTypeChangeEvent {
}
