package com.galvonex.meeting.module.helper;

import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

/**
 * Hands the meeting pushes that arrive on the IM long link (fullPush, directPush LiveMsg, the
 * liveMeeting and audioMeeting system messages) to the meeting module, and tells meeting pushes
 * of the push channels apart.
 */
public class MeetingPushHelper {
    private static final String TAG = "MeetingPushHelper";

    public static void handleFullPush(String type, String msg) {
        YZJLog.debug(TAG, "handleFullPush type: " + type + ", msg: " + msg);
        BizMeetingRouterManager.Companion.getBizMeetingService().parsePush(msg);
    }

    public static void handleDirectPush(String type, String msg) {
        YZJLog.debug(TAG, "handleDirectPush type: " + type + ", msg: " + msg);
        BizMeetingRouterManager.Companion.getBizMeetingService().parsePush(msg);
    }

    /**
     * @return true when the system message is a meeting one and was handed to the meeting module
     */
    public static boolean handleSystemMsg(String system, JSONObject msg, long updateTime) {
        if (!BizMeetingRouterManager.KEY_LIVE_MEETING.equals(system)
                && !BizMeetingRouterManager.KEY_AUDIO_MEETING.equals(system)) {
            return false;
        }
        YZJLog.debug(TAG, "handleSystemMsg system: " + system + ", updateTime: " + updateTime);
        BizMeetingRouterManager.Companion.getBizMeetingService().parseCmd(msg);
        return true;
    }

    /**
     * A push that names a meeting room is a meeting push.
     */
    public static boolean isMeetingPush(PushMessage pushMessage) {
        return pushMessage != null && !TextUtils.isEmpty(pushMessage.yzjRoomId);
    }
}
