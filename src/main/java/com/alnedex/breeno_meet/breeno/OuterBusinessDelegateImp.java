/*
 * Receives meeting SDK callbacks and forwards most of them to Dart as channel events through
 * BreenoMeetingManager.dataChannelInvokeNoResult, using the callback's name as the event name.
 * joinMeeting installs a new instance before each join. Card sharing and user join and offline
 * callbacks are ignored, and several events send an empty map.
 */
package com.alnedex.breeno_meet.breeno;

import android.app.Activity;
import android.text.TextUtils;

import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.manager.OMeetErrorType;
import com.oplus.ortc.meeting.manager.OMeetLeaveType;
import com.oplus.ortc.meeting.manager.OuterBusinessDelegate;
import com.galvonex.json.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuterBusinessDelegateImp implements OuterBusinessDelegate {
    /**
     * Card sharing is acknowledged without forwarding anything.
     */
    @Override
    public void handleCardShare(String roomInfo) {
    }

    @Override
    public void onCalleeSelected(String selectedJobNo) {
        Map<String, Object> resultMap = new HashMap<>();
        // The selected value is passed through unchanged under the key "selectPersonList".
        resultMap.put("selectPersonList", selectedJobNo);
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onCalleeSelected", resultMap);
    }

    @Override
    public void onLeaveMeet(MeetInfo meetInfo, OMeetLeaveType type) {
        Map<String, Object> data = new HashMap<>();
        // Only a timeout adds errorCode -3, matching handlerErrorCode's TIME_OUT value; every
        // other leave type sends an empty map.
        if (type == OMeetLeaveType.TIME_OUT) {
            data.put("errorCode", -3);
        }
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onLeaveMeet", data);
    }

    @Override
    public void onMeetEnd(MeetInfo meetInfo, boolean isShowFeedback) {
        // A null meetInfo sends no event.
        if (meetInfo != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("roomId", meetInfo.meetId);
            data.put("showFeedBack", isShowFeedback);
            BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onMeetEnd", data);
        }
    }

    @Override
    public void onMeetError(MeetInfo meetInfo, OMeetErrorType type) {
        Map<String, Object> data = new HashMap<>();
        // The error type is not forwarded; Dart receives an empty map.
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onMeetError", data);
    }

    @Override
    public void onMeetStated(MeetInfo meetInfo) {
        if (meetInfo != null) {
            Map<String, Object> data = new HashMap<>();
            // The meeting is sent as a JSON string, the same form the plugin's "leaveMeet" branch
            // parses back into MeetInfo.
            data.put("meetInfo", GsonUtils.toJson(meetInfo));
            BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onMeetStated", data);
        }
    }

    @Override
    public void onOMeetFloatingView(boolean isShow) {
        Map<String, Object> data = new HashMap<>();
        data.put("onOMeetFloatingView", isShow);
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("onOMeetFloatingView", data);
    }

    /**
     * User join and offline notifications are ignored.
     */
    @Override
    public void onUserJoined(UserInfo userInfo) {
    }

    @Override
    public void onUserOffline(UserInfo userInfo) {
    }

    @Override
    public void selectCallee(Activity activity, List<UserInfo> list) {
        Map<String, Object> resultMap = new HashMap<>();
        // Only the filtered openids are sent, under the key "wbUserIds".
        resultMap.put("wbUserIds", collectOpenIds(list));
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("selectCallee", resultMap);
    }

    /**
     * Keeps users whose meetStatus is 0 or 1 and whose openid is non-empty. For example, users
     * with statuses 0, 1 and 2 and openids "a", "" and "c" give ["a"]; a null or empty list gives
     * an empty list.
     */
    public ArrayList<String> collectOpenIds(List<UserInfo> userInfos) {
        ArrayList<String> openids = new ArrayList<>();
        if (userInfos != null && userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
                int meetStatue = userInfo.meetStatus;
                if ((meetStatue == 0 || meetStatue == 1)
                        && !TextUtils.isEmpty(userInfo.openid)) {
                    openids.add(userInfo.openid);
                }
            }
        }
        return openids;
    }

    @Override
    public void selectCardShare(Activity activity, List<UserInfo> list) {
        Map<String, Object> data = new HashMap<>();
        // The offered user list is not forwarded; Dart receives an empty map.
        BreenoMeetingManager.getInstance().dataChannelInvokeNoResult("selectCardShare", data);
    }
}
