/*
 * Routes "directPush" signals by their type field. Message-change and voice-to-text types carry a
 * msg object whose dataKey is checked against a fixed list. Matching ones become a MessageChange
 * that either refreshes reminders or enters the message-change data flow. Assistant types go whole
 * to the assistant dispatcher, and LiveMsg forwards its msg object as a JSON string to the meeting
 * push helper. Unlisted types and dataKeys are ignored.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.alnedex.assistant.signal.AssistantSignalDispatcher;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.helper.MeetingPushHelper;

import org.json.JSONObject;

/**
 * 直推信令
 * 发生变化时, 服务器直推,会有多种类型,以type字段进行区分
 *
 */
public class DirectPushCmdHandler extends AbsCmdHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "directPush";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        YZJLog.debug("DirectPushCmdHandler", "jsonObject:" + jsonObject);
        String type = jsonObject.optString("type");
        // optString gives "" for a missing type, which matches no case.
        switch (type) {
            case "msgChg":
            case "voiceConvertText": {
                JSONObject msgJson = jsonObject.optJSONObject("msg");
                if (msgJson != null) {
                    String dataKey = msgJson.optString("dataKey");
                    switch (dataKey) {
                        case "msgParamEdit":
                        case "quickExpr":
                        case "msgEdit":
                        case "msgStreamEdit":
                        case "msgStreamVote":
                        case "pin":
                        case "strongReminder":
                        case "msgTop":
                        case "voiceConvertText":
                        case "voiceRead":
                        case "replyCount":
                        case "smartRecognize": {
                            MessageChange messageChange = new MessageChange(msgJson);
                            // A change whose type is receiver only triggers a reminder refresh;
                            // every other type is handed on with the "direct push arrive" label.
                            if ("receiver".equals(messageChange.type)) {
                                AppRouterManager.Reminder.getAppReminderService().refreshReminders();
                            } else {
                                MessageChangeDataHelper.handleOneQuickExprActionDataFlow(messageChange, "direct push arrive");
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case "assistantMsgChg":
            case "assistantVoiceConvertText": {
                AssistantSignalDispatcher.INSTANCE.dispatchDirectPush(type, jsonObject);
                break;
            }
            case "LiveMsg":
                // This msgJson is a separate local from the one in the braced block above; a
                // LiveMsg without a msg object is dropped.
                JSONObject msgJson = jsonObject.optJSONObject("msg");
                if (msgJson != null) {
                    MeetingPushHelper.handleDirectPush(type, msgJson.toString());
                }
                break;
        }
    }
}
