package com.galvonex.search.home.event;

/**
 * The search field was cleared: the result pages reset their filters.
 */
public class ClearFlagEvent {
}
