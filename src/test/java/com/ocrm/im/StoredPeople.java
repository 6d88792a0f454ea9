package com.ocrm.im;

import com.dornemex.eas.eclite.model.PersonDetail;

/** The colleagues tests store: an active person who has opened the app. */
public final class StoredPeople {

    private StoredPeople() {
    }

    public static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.status = 3;
        person.hasOpened = 1;
        return person;
    }
}
