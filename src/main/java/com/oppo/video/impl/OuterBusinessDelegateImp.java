/*
 * Reacts to meeting callbacks from the OuterBusinessDelegate interface by updating one shared meet
 * manager singleton and showing UI. onMeetStated stores the MeetInfo on the manager and starts the
 * call. onLeaveMeet, onMeetEnd and onMeetError all clear the call state, and onMeetEnd may also
 * open a feedback dialog. selectCallee opens the person picker, and selectCardShare shares a card.
 * selectCardShare does nothing while the manager holds no MeetInfo. The group kept on the manager
 * serves one selectCallee call and is then cleared.
 */
package com.oppo.video.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.manager.OMeetErrorType;
import com.oplus.ortc.meeting.manager.OMeetLeaveType;
import com.oplus.ortc.meeting.manager.OuterBusinessDelegate;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.video.R;
import com.oppo.video.util.BreenoMeetManager;
import com.oppo.video.view.CallFeedBackDialog;
import com.oppo.video.view.CallFeedBackPadDialog;
import com.alnedex.im.router.ortc.bean.BreenoStatusModel;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class OuterBusinessDelegateImp implements OuterBusinessDelegate {
    private static final String TAG = "OuterBusinessDelegateImp";

    /**
     * Shares a meeting card to chat. The defaults come from meetInfo. A non-null status result
     * replaces the link, the time and the empty nickname.
     */
    private static void shareBreenoCard(MeetInfo meetInfo, Activity activity, BreenoStatusModel data) {
        String webLink = BreenoMeetManager.getInstance().buildMeetLink(meetInfo.webLink, meetInfo.meetId, meetInfo.passWordMd);
        // The 1000L factor makes the product a long, so updateTime 1700 gives 1700000. The status
        // result's time, when present, is used unscaled.
        long updateTime = meetInfo.updateTime * 1000L;
        String nickName = "";
        if (data != null) {
            nickName = data.getUserName();
            webLink = data.getWebLink();
            updateTime = data.getUpdateTime();
        }

        MeetingCommonHelper.getInstance().getSelectPerson().shareBreenoCardToChat(activity, meetInfo.name,
                updateTime, nickName, webLink,
                meetInfo.userName);
    }

    /**
     * Keeps the openid of each callee whose meetStatus is 0 or 1 and skips the rest. For example,
     * statuses 0, 1 and 2 give the first two openids. A null or empty list gives an empty list,
     * never null.
     */
    public ArrayList<String> collectOpenIds(List<UserInfo> callees) {
        ArrayList<String> openIds = new ArrayList<>();
        if (callees != null && callees.size() > 0) {
            for (UserInfo item : callees) {
                switch (item.meetStatus) {
                    case 0:
                    case 1:
                        openIds.add(item.openid);
                        break;
                    default:
                        break;
                }
            }
        }

        return openIds;
    }

    @Override
    public void handleCardShare(String s) {
        YZJLog.error(TAG, "handleCardShare:" + s);
    }

    @Override
    public void onCalleeSelected(String openId) {
        // Null or empty ids are ignored, so no call starts without a target.
        if (!TextUtils.isEmpty(openId)) {
            YZJLog.error(TAG, "onCalleeSelected:" + openId);
            BreenoMeetManager.getInstance().startCallToCallee(openId);
        }
    }

    @Override
    public void onLeaveMeet(MeetInfo meetInfo, OMeetLeaveType meetLeaveType) {
        // Runs before the null checks, so the call state is reset even when the callback carries
        // no meeting or no leave type.
        BreenoMeetManager.getInstance().clearCallState();
        if (meetInfo == null || meetLeaveType == null) {
            return;
        }

        // Only a timeout shows a toast; every other leave type is just logged.
        if (meetLeaveType == OMeetLeaveType.TIME_OUT) {
            ToastUtils.showShortToastText(YzjFoundationEnv.getApplication(), YzjFoundationEnv.getApplication().getString(R.string.join_meet_conn_timeout));
        }

        YZJLog.error(TAG, "onLeaveMeet:" + meetInfo.toString() + ", oMeetErrorType:" + meetLeaveType.toString());
    }

    @Override
    public void onMeetEnd(MeetInfo meetInfo, boolean showFeedBack) {
        // The try block keeps any exception from clearing state or showing the dialog inside this
        // callback. Such an exception is only logged.
        try {
            BreenoMeetManager.getInstance().clearCallState();
            if (meetInfo != null) {
                YZJLog.error(TAG, "onMeetEnd:" + meetInfo.toString() + ",showFeedBack:" + showFeedBack);
                if (showFeedBack) {
                    // Tablets get the pad dialog through showDialogByActivity and phones get the
                    // standard one. Both receive the room id and the type "MEETING".
                    if (AutoApplication.isPad(YzjFoundationEnv.getApplication())) {
                        CallFeedBackPadDialog.newInstance(meetInfo.roomId, "MEETING").showDialogByActivity();
                    } else {
                        CallFeedBackDialog.newInstance(meetInfo.roomId, "MEETING").showDialog();
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "e:" + e);
        }

    }

    @Override
    public void onMeetError(MeetInfo meetInfo, OMeetErrorType oMeetErrorType) {
        YZJLog.error(TAG, "onMeetError:" + meetInfo.toString() + ", oMeetErrorType:" + oMeetErrorType.toString());
        BreenoMeetManager.getInstance().clearCallState();
    }

    @Override
    public void onMeetStated(MeetInfo meetInfo) {
        // The MeetInfo is handed over before the null check, so a null reaches the manager too.
        // The call starts only for a non-null meeting.
        BreenoMeetManager.getInstance().setMeetInfo(meetInfo);
        if (meetInfo != null) {
            YZJLog.error(TAG, "onMeetStated:" + meetInfo.toString());
            BreenoMeetManager.getInstance().startCall2(meetInfo.meetId);
        }
    }

    @Override
    public void onOMeetFloatingView(boolean isShowing) {
        // The floating view's visibility is recorded as the joined flag.
        BreenoMeetManager.getInstance().setMeetingJoined(isShowing);
    }

    @Override
    public void onUserJoined(UserInfo userInfo) {
        if (userInfo != null) {
            YZJLog.error(TAG, "onUserJoined:" + userInfo.toString());
        }
    }

    @Override
    public void onUserOffline(UserInfo userInfo) {
        if (userInfo != null) {
            YZJLog.error(TAG, "onUserOffline:" + userInfo.toString());
        }
    }

    @Override
    public void selectCallee(Activity activity, List<UserInfo> callees) {
        YZJLog.error(TAG, "selectCallee:" + callees.size());
        Group group = BreenoMeetManager.getInstance().getGroup();
        // Without a stored group, the picker opens with no group. With a group, it opens only for
        // multi-chat groups. The group is cleared either way, so it serves a single selection.
        if (group == null) {
            MeetingCommonHelper.getInstance().getSelectPerson().selectPerson(activity, collectOpenIds(callees), null,
                    30, 40001, false);
        } else {
            if (group.isMultiChat()) {
                MeetingCommonHelper.getInstance().getSelectPerson().selectPerson(activity, collectOpenIds(callees), group,
                        30, 40001, false);
            }
            BreenoMeetManager.getInstance().setGroup(null);
        }
    }

    @Override
    public void selectCardShare(Activity activity, List<UserInfo> userInfos) {
        YZJLog.error(TAG, "selectCardShare:" + userInfos.size());
        MeetInfo meetInfo = BreenoMeetManager.getInstance().getMeetInfo();
        if (meetInfo != null) {
            // Sharing waits for the asynchronous status query. The lambda captures meetInfo and
            // activity and uses them when the result arrives.
            BreenoMeetManager.getInstance().queryBreenoStatus(meetInfo.meetId, data -> shareBreenoCard(meetInfo, activity, data));
        }
    }
}
