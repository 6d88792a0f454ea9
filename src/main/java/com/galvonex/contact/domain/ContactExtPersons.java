package com.galvonex.contact.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's phone contacts that the server matched to app users, changed since an update time:
 * the persons and the time to ask from next.
 */
public class ContactExtPersons {

    public String updateTime;

    public List<PersonDetail> persons = new ArrayList<>();
}
