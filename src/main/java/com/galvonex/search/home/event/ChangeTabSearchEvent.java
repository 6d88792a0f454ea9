package com.galvonex.search.home.event;

/**
 * Posted on the EventBus when a search result asks the home page to check its tabs again (the
 * mail tab).
 */
public class ChangeTabSearchEvent {
}
