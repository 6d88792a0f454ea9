/*
 * Bundles a user id, a PersonDetail, a list position, a selected index and an action type; userId,
 * position and person are also public fields.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PersonDetail;

public class DeleteManagerEvent {
    public String userId;
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * The action asked for: 1 call, 2 select, 3 open the person (0 when not set).
     */
    private int type;
    public int position;
    public PersonDetail person;

    /**
     * Leaves userId and person null, and position and type 0.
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
