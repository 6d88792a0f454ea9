package com.oplus.ortc.meeting.business.conference.room;

/**
 * Meeting room screen: asks whether the room's host is in, and shows the answer.
 */
public interface MeetingRoomContract {
    interface Model {
        void checkHostIn(String roomId);
    }

    interface Presenter {
        void checkHostIn(String roomId);

        void handleHostInResult(MeetingRoomModel.CheckRoomMasterResponse response);
    }

    interface View {
        void handleHostInResult(MeetingRoomModel.CheckRoomMasterResponse response);
    }
}
