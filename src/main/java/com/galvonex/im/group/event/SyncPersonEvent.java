package com.galvonex.im.group.event;

/**
 * Posted on the event bus after the local person table was synced or changed, so pages that
 * show people (file preview owners and the like) reload them.
 */
public class SyncPersonEvent {
}
