package com.galvonex.search.ingroup.event;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Posted on the event bus with the group members picked in the member picker that the in-group
 * search opens to filter by sender.
 */
public class SelectMoreGroupMemCallbackEvent {

    public final List<PersonDetail> persons;

    public SelectMoreGroupMemCallbackEvent(List<PersonDetail> persons) {
        this.persons = persons;
    }
}
