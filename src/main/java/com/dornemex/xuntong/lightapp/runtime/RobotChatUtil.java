/*
 * Opens a chat with a robot through a chain of asynchronous steps. fetchRobotDetail requests the
 * robot's details, a successful reply triggers creation of a double group, and the group id from
 * that reply goes to showRobotChat. showRobotChat asks JSChatInitData whether the group exists,
 * then starts ChatActivity and, when there is default text, a share screen. An optional
 * RobotChatListener gets onResult with 100200 on success or 100400 on failure; without a listener,
 * request failures show a toast instead.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.ocrm.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateRobotDoubleGroupRequest;
import com.galvonex.request.GetRobotDetailRequest;

import org.json.JSONObject;

public class RobotChatUtil {

    private static final String TAG = "RobotChatUtil";

    /**
     * 机器人聊天聊天界面
     */
    private static void showRobotChat(String groupId, String defaultText, Context context, RobotChatListener listener) {
        new JSChatInitData(new ICheckGroupIdExist() {
            @Override
            public void onExistChecked(boolean isExist) {
                // Robot groups, whose ids start with "BOT-", open even when the check reports them
                // missing. Any other id must exist, or the listener gets 100400 with the
                // js_bridge_4 text.
                boolean isRobotGroup = groupId.startsWith("BOT-");
                int errorCode = 0;
                String msg = "";
                // 不在群组列表且不是机器人群组：返回失败
                if (!isExist && !isRobotGroup) {
                    YZJLog.infoWithTag(TAG, "failed");
                    if (listener != null) {
                        errorCode = 100400;
                        msg = AndroidUtils.getStringRes(R.string.js_bridge_4);
                    }
                } else {
                    Intent intent = new Intent(context, ChatActivity.class);
                    // Non-robot chats add FLAG_ACTIVITY_CLEAR_TOP, which closes activities above
                    // an existing ChatActivity in the task; robot chats start without it.
                    if (!isRobotGroup) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    intent.putExtra("groupId", groupId);
                    // Both launches need an Activity context. With any other context nothing
                    // starts, yet success is still reported.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivity(intent);
                    }
                    // Example: defaultText "hi" for group "g1" opens the share chooser with text
                    // "hi", selectedGroupId "g1" and robotChat true.
                    if (!TextUtils.isEmpty(defaultText)) {
                        Group group = new Group();
                        group.groupId = groupId;
                        Bundle bundle = new Bundle();
                        bundle.putString("shareType", ShareConstants.ShareTypes.TEXT.value());
                        bundle.putString("text", defaultText);
                        bundle.putString("selectedGroupId", groupId);
                        bundle.putBoolean("robotChat", true);

                        if (context instanceof Activity) {
                            ActivityIntentTools.openShareChoiceWithBundle((Activity) context, group, bundle);
                        }
                    }
                    if (listener != null) {
                        errorCode = 100200;
                        msg = AndroidUtils.getStringRes(R.string.js_bridge_common_success);
                    }
                    YZJLog.infoWithTag(TAG, "success");
                }
                // The code and message are set only when a listener exists, and the listener is
                // called once here for either outcome.
                if (listener != null) {
                    listener.onResult(errorCode, msg, new JSONObject());
                }
            }

        }, groupId).checkGroup(groupId);
    }

    private static void requestCreateDoubleGroup(final String robotId, final String text, Context context, RobotChatListener listener) {
        CreateRobotDoubleGroupRequest request = new CreateRobotDoubleGroupRequest(robotId, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // A null reply ends the chain without calling the listener or showing a toast.
                if (null != jsonObject) {
                    YZJLog.infoWithTag(TAG, jsonObject.toString());
                    showRobotChat(jsonObject.optString("groupId"), text, context, listener);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.error(TAG, e.toString());
                if (listener == null) {
                    ToastUtils.showShortToastText(context, e.getErrorMessage());
                     return;
                } else {
                    listener.onResult(100400, e.getErrorMessage(), new JSONObject());
                }
            }
        });

        NetManager.getInstance().enqueue(request);
    }

    public static void requestRobotDetail(final String robotId, final String text, Context context, RobotChatListener listener) {
        GetRobotDetailRequest request = new GetRobotDetailRequest(robotId, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // The detail reply is only logged; whatever it holds, the next step creates the
                // double group with the same robot id and text.
                YZJLog.infoWithTag(TAG, String.valueOf(jsonObject));

                requestCreateDoubleGroup(robotId, text, context, listener);
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener == null) {
                    ToastUtils.showShortToastText(context, e.getErrorMessage());
                    return;
                } else {
                    listener.onResult(100400, e.getErrorMessage(), new JSONObject());
                }
            }
        });

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Public entry that only delegates to requestRobotDetail.
     */
    public static void fetchRobotDetail(String robotId, String text, Context context, RobotChatListener listener) {
        requestRobotDetail(robotId, text, context, listener);
    }

}
