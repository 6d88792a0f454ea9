/*
 * Receives a finished person load. PersonSortModel calls onSortedPersons, then setSelectedPersons,
 * then optionally appendPersons with isAppendRight false.
 */
package com.galvonex.contact.personselected.iselected;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonSorts {

    void onSortedPersons(List<PersonDetail> persons);

    void setSelectedPersons(List<PersonDetail> selectedPersons);

    void appendPersons(List<PersonDetail> preSelectPersons, boolean isAppendRight);

}
