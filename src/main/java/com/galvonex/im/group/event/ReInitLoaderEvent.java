package com.galvonex.im.group.event;

/**
 * The conversation list must be loaded again (e.g. the pinned public accounts changed).
 */
public class ReInitLoaderEvent {
}
