/*
 * Model of the attendee list page. Its contract has no calls, so getContract returns a new empty
 * Model on each call.
 */
package com.oplus.ortc.meeting.business.conference.attendee;

import com.oplus.ortc.meeting.base.BaseModel2;

public class AttendeeListModel extends BaseModel2<AttendeeListPresenter, AttendeeListContract.Model> {
    public AttendeeListModel(AttendeeListPresenter presenter) {
        super(presenter);
    }

    @Override
    public AttendeeListContract.Model getContract() {
        return new AttendeeListContract.Model() {
        };
    }
}
