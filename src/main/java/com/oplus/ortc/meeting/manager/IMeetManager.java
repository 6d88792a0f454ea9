/*
 * Host apps reach these through OMeetManager.getInstance(). Calls that talk to the server report
 * back through the OMeetManagerContract callback passed with them. The floating-view, leave, end,
 * resume and night-mode calls take no callback.
 */
package com.oplus.ortc.meeting.manager;

import android.app.Application;
import android.content.Context;

import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;

import java.util.List;

/**
 * Entry points of the meeting SDK (OMeetManager.getInstance()).
 */
public interface IMeetManager {
    void init(Application application, int env, int mode, OMeetManagerContract.InitSdkCallback callback);

    void authLogin(String token, OMeetManagerContract.LoginCallback callback);

    /**
     * Success hands back the room's MeetInfo; the configure carries room, password and device
     * choices.
     */
    void joinMeet(OMeetConfigure meetConfigure, UserInfo userInfo, OMeetManagerContract.JoinMeetCallback callback);

    void checkMeetValid(String meetId, String password, OMeetManagerContract.CheckMeetCallback callback);

    /**
     * The callee list goes to the server with the signed-in user as caller.
     */
    void startCall(String meetId, List<UserInfo> calleeList, OMeetManagerContract.RTCCallCallback callback);

    void refuseCall(String meetId, UserInfo callee, OMeetManagerContract.RTCCallCallback callback);

    void showOMeetFloatingView();

    void endMeet(MeetInfo meetInfo);

    void leaveMeet(MeetInfo meetInfo);

    void resumeMeetingPage(Context context);

    void setOuterBusinessDelegate(OuterBusinessDelegate delegate);

    OuterBusinessDelegate getOuterBusinessDelegate();

    void addCalleeList(List<UserInfo> calleeList);

    void setNightModel(OMeetDarkModel darkMode);
}
