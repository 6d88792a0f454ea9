package com.galvonex.search.ingroup.event;

/**
 * Asks the in-group search page to show or hide its quick search bar: visibility is a View
 * visibility (View.VISIBLE, View.GONE).
 */
public class QuickSearchVisibilityEvent {
    public final int visibility;

    public QuickSearchVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
