package com.ocrm.im;

import com.dornemex.eas.eclite.model.PersonDetail;

/** The people tests store: a colleague (an active person who has opened the app) and a phone contact. */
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

    /** A phone contact as the program stores it once the server has matched its number. */
    public static PersonDetail phoneContact(String id, String name, String sortLetter, String contactName,
                                            String phone, String status) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.sortLetter = sortLetter;
        person.contactName = contactName;
        person.defaultPhone = phone;
        person.ctFlag = 1;
        person.contactUserStatus = status;
        return person;
    }
}
