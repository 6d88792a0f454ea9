package com.galvonex.search.home.event;

/**
 * Posted on the event bus when the "more" row of a search result section is tapped; the open
 * search page widens the search to that section's type (SearchInfo.searchType, e.g. 120 contacts,
 * 140 external friends, 210 groups).
 */
public class SearchItemMoreClickEvent {

    public final int type;

    public SearchItemMoreClickEvent(int type) {
        this.type = type;
    }
}
