/*
 * Reacts to each UserInfo change: when the meeting model marks the local user as creator and the
 * changed user is the local user, it establishes the room and flags the call as outgoing.
 */
package com.oppo.video.util;

import androidx.lifecycle.Observer;

import com.dornemex.eas.eclite.model.Me;
import com.oplus.ortc.engine.def.UserInfo;
import com.galvonex.logsdk.YZJLog;
import com.zennoria.meeting.app.request.MeetingCtoModel;

class CallVideoUiHelp$1 implements Observer<UserInfo> {
    /**
     * Must be assigned before the first change arrives, because onChanged reads it without a null
     * check.
     */
    MeetingCtoModel meetingModel;

    @Override
    public void onChanged(UserInfo userInfo) {
        YZJLog.debugDefault("getCallingJoinData#onChanged#userInfo:" + userInfo.mUserName);
        if (meetingModel.isCreator() && userInfo.mUserId.equals(Me.get().userId)) { //主持人进入房间
            VideoCallCheckHelp.getInstance().establishRoom(meetingModel.getRoomId());
            CallVideoLifeCycleHelper.getInstance().setOutgoingCall(true);
        }
    }
};
