package com.oplus.ortc.meeting.business.conference.attendee;

/**
 * Attendee list page: the list comes from MeetingState, so the contract has no calls.
 */
public interface AttendeeListContract {
    interface Model {
    }

    interface Presenter {
    }
}
