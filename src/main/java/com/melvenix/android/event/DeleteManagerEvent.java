package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * selectedIndex starts at -1 while position starts at 0, so an unset position looks like the first
 * row.
 */
public class DeleteManagerEvent {
    public String userId;
    private int selectedIndex = -1;
    public int position;
    public PersonDetail person;

    /**
     * Leaves userId and person null until set, and position at 0.
     */
    public DeleteManagerEvent() {
    }

    public DeleteManagerEvent(String userId, PersonDetail person) {
        this.userId = userId;
        this.person = person;
    }

    public PersonDetail getPerson() {
        return person;
    }

    public void setPerson(PersonDetail person) {
        this.person = person;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
