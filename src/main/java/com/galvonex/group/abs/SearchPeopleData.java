package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The members that one search of the group member list found.
 */
public class SearchPeopleData {
    private final List<PersonDetail> personList;

    public SearchPeopleData(List<PersonDetail> personList) {
        this.personList = personList;
    }

    public List<PersonDetail> getPersonList() {
        return personList;
    }
}
