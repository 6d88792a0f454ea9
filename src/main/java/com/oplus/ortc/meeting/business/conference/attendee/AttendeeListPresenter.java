/*
 * A presenter for the attendee list that pairs AttendeeListModel with a BaseActivity2 through
 * BasePresenter2.
 */
package com.oplus.ortc.meeting.business.conference.attendee;

import com.oplus.ortc.meeting.base.BaseActivity2;
import com.oplus.ortc.meeting.base.BasePresenter2;

public class AttendeeListPresenter extends BasePresenter2<AttendeeListModel, BaseActivity2, AttendeeListContract.Presenter> {

	/**
	 * Builds a new AttendeeListModel on every call and passes it this presenter.
	 */
	@Override
	public AttendeeListModel getModel() {
		return new AttendeeListModel(this);
	}

	@Override
	public AttendeeListContract.Presenter getContract() {
		return null;
	}
}
