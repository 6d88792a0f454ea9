package com.oplus.ortc.meeting.manager;

import android.app.Activity;

import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the host app does for the meeting screens: picking callees and cards, and hearing of the
 * meeting's start, end, errors and members.
 */
public interface OuterBusinessDelegate {
    void handleCardShare(String roomInfo);

    void onCalleeSelected(String selected);

    void onLeaveMeet(MeetInfo meetInfo, OMeetLeaveType type);

    void onMeetEnd(MeetInfo meetInfo, boolean isShowFeedback);

    void onMeetError(MeetInfo meetInfo, OMeetErrorType type);

    void onMeetStated(MeetInfo meetInfo);

    void onOMeetFloatingView(boolean isShow);

    void onUserJoined(UserInfo userInfo);

    void onUserOffline(UserInfo userInfo);

    void selectCallee(Activity activity, List<UserInfo> list);

    ArrayList<String> collectOpenIds(List<UserInfo> userInfos);

    void selectCardShare(Activity activity, List<UserInfo> list);
}
