/*
 * Handles fullPush commands by logging the payload and passing its type and msg strings to the
 * meeting push helper.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.helper.MeetingPushHelper;

import org.json.JSONObject;

public class FullPushMsgCmdHandler extends AbsCmdHandler {
    private static final String TAG = FullPushMsgCmdHandler.class.getSimpleName();

    @NonNull
    @Override
    public String getCmd() {
        return "fullPush";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        YZJLog.debug(TAG, "realHandSingleMessage: " + jsonObject.toString());
        String type = jsonObject.optString("type");
        String msg = jsonObject.optString("msg");

        // optString returns an empty string for a missing key, so the helper is called even when
        // msg is absent.
        if (msg != null) {
            MeetingPushHelper.handleFullPush(type, msg);
        }
    }
}
