/*
 * Turns pushed call-event JSON into a LiveCallCmdBean and sends it to the meeting, lifecycle,
 * notification and room-check helpers. A push first goes through MeetingHelper.addBreenoMeeting,
 * keyed by meeting id plus event name, though an invite-join goes through it only when overlays
 * and background pop-ups are allowed; it then goes through a per-event timestamp check kept in
 * recentEvents. The event name finally picks one action: ending the call, starting an invited
 * call, or passing join, reject, destroy or call to the lifecycle and room-status helpers.
 */
package com.oppo.video.impl;

import com.google.gson.JsonSyntaxException;
import com.oppo.video.entity.LiveCallCmdBean;
import com.oppo.video.util.BreenoMeetManager;
import com.oppo.video.util.CallNotificationUtil;
import com.oppo.video.util.CallVideoLifeCycleHelper;
import com.oppo.video.util.VideoCallCheckHelp;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.util.MeetingUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:处理推送过来的各种通话事件通知
 */
public class LiveCallEventHandler {
    /**
     * Keyed by event name alone, not by meeting, so pushes of the same event for different
     * meetings share one last timestamp; the map gains one entry per distinct event name.
     */
    private Map<String, Long> recentEvents = new HashMap<>();

    /**
     * @param event     事件名
     * @param timeStamp 事件时间戳
     * @return true为重复事件
     */
    private boolean isDuplicate(String event, long timeStamp) {
        Long last = recentEvents.get(event);

        // A timestamp must be strictly newer to pass: with 1000 stored, 1000 or 999 return true
        // and leave 1000 in place, while 1001 returns false and replaces it.
        if (last == null || last < timeStamp) {
            recentEvents.put(event, timeStamp);
            return false;
        }
        return true;
    }

    /**
     * Static, so callers can log a push action without a handler instance.
     */
    public static void logPushAction(String action) {
        YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#parsePush#action:" + action);
    }

    public void handlePush(JSONObject xt) {
        LiveCallCmdBean livecallcmd = null;
        // Malformed JSON makes the push drop silently; only JsonSyntaxException is caught here.
        try {
            livecallcmd = GsonUtils.fromJson(xt.toString(), LiveCallCmdBean.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        String event = livecallcmd.getEvent();
        long curTime = livecallcmd.getTimestamp();
        YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#event:" + event);
        // A meeting id "m1" with event "join" gives the key "m1join"; a null meeting id becomes
        // the text "null" in the key.
        String key = livecallcmd.getMeetingId() + event;
        if ("breenoinvitejoin".equals(event)) {
            // When overlays or background pop-ups are not allowed, an invite-join skips this
            // MeetingHelper check and goes straight on to the timestamp check.
            if (SystemAlertHelper.canDrawOverlays(YzjFoundationEnv.getApplication()) && MeetingUtils.isBackgroundPopAllowed()) {
                if (!MeetingHelper.getInstance().addBreenoMeeting(key, livecallcmd.getTimestamp())) {
                    YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#addBreenoMeeting false");
                    return;
                }
            }
        } else {
            if (!MeetingHelper.getInstance().addBreenoMeeting(key, livecallcmd.getTimestamp())) {
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#addBreenoMeeting false");
                return;
            }
        }

        // Runs after the MeetingHelper check, so a push that MeetingHelper refuses never updates
        // recentEvents.
        if (isDuplicate(event, curTime)) {
            return;
        }

        // If the event is null and the checks above pass, switching on it throws
        // NullPointerException.
        switch (livecallcmd.getEvent()) {
            // All six of these events lead to the same result: BreenoMeetManager ends the current
            // call.
            case "breenocannel":
            case "breenoend":
            case "breenook":
            case "breenobusy":
            case "breenorespond":
            case "breenoreject":
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#BREENO_CANNEL|BREENO_END:" + xt.toString());
                BreenoMeetManager.getInstance().endCall();
                break;
            case "breenoinvitejoin":
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#BREENO_INVITE_JOIN:" + xt.toString());
                // Starts the invited call from the push's meeting id, password, user id, sender
                // ids, meeting name and web link.
                BreenoMeetManager.getInstance().tryStartCall(livecallcmd.getMeetingId(), livecallcmd.getPassWord(), livecallcmd.getUserId(), livecallcmd.getFromOpenId(), livecallcmd.getFromEid(), livecallcmd.getMeetingName(), livecallcmd.getWebLink());
                break;
            case "join":
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#JOIN#event:" + xt.toString());
                CallVideoLifeCycleHelper.getInstance().notifyOtherJoinCmd(livecallcmd.getUserId());
                break;
            case "reject":
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#event:" + xt.toString());
                CallVideoLifeCycleHelper.getInstance().notifyOtherReject(livecallcmd.getMeetingId());
                break;
            case "destroy":
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#DESTROY:" + xt.toString());
                // Listeners are told about the destroy first; then the helper's room id is set to
                // this meeting, its call id is cleared, and the meeting's call notification is
                // removed.
                CallVideoLifeCycleHelper.getInstance().notifyOtherDestroy("cmd");
                CallVideoLifeCycleHelper.getInstance().setRoomId(livecallcmd.getMeetingId());
                CallVideoLifeCycleHelper.getInstance().setCallId("");
                YZJLog.error("oppo_chat", "activity_destroy#222#roomId:" + livecallcmd.getMeetingId());
                CallNotificationUtil.removeCallNotification(livecallcmd.getMeetingId());
                break;
            case "call":
                YZJLog.error("oppo_chat", LiveCallEventHandler.class.getSimpleName() + "#event:" + xt.toString());
                // Checks the room's status before acting on the call, passing the mute-ring flag
                // and the sender field along.
                VideoCallCheckHelp.getInstance().requestRoomStatus(livecallcmd.getMeetingId(), livecallcmd.isMuteRing(), livecallcmd.getFrom());
                YZJLog.error("oppo_chat", "activity_destroy#111#roomId:" + livecallcmd.getMeetingId());
                break;
            default:
                break;
        }
    }
}
