package com.galvonex.im.group.filter.event;

/**
 * The groups of the chosen classification changed; with forceRefresh the list is fetched again.
 */
public class GroupClassifyChangeEvent {
    public boolean forceRefresh;
}
