package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The details of a person were loaded anew.
 */
public class PersonDetailUpdateEvent {
    public final PersonDetail personDetail;

    public PersonDetailUpdateEvent(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }
}
