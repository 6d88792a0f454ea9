/*
 * Relays the host-in check from the meeting-room view to MeetingRoomModel, and returns the model's
 * answer, or null on failure, to the view if the view is still attached.
 */
package com.oplus.ortc.meeting.business.conference.room;

import com.oplus.ortc.meeting.base.BasePresenter2;

public class MeetingRoomPresenter extends BasePresenter2<MeetingRoomModel, MeetingRoomActivity, MeetingRoomContract.Presenter> {

    @Override
    public MeetingRoomModel getModel() {
        // Builds a fresh model wired back to this presenter on every call.
        return new MeetingRoomModel(this);
    }

    @Override
    public MeetingRoomContract.Presenter getContract() {
        return new MeetingRoomContract.Presenter() {
            @Override
            public void checkHostIn(String roomId) {
                model.getContract().checkHostIn(roomId);
            }

            @Override
            public void handleHostInResult(MeetingRoomModel.CheckRoomMasterResponse response) {
                // The network answer can arrive after the view has gone; in that case the result
                // is dropped.
                if (getView() != null) {
                    getView().getContract().handleHostInResult(response);
                }
            }
        };
    }
}
