package com.melvenix.android.util;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.domain.PushMessage;

/**
 * Where a tapped notification leads, once the home screen has it: the page its urlMb names (a web
 * address or an app scheme), else the chat of its group.
 */
public class PushJumpUtil {
    private static final String TAG = "PushJumpUtil";

    public static void handlePushJump(Activity activity, PushMessage push) {
        if (activity == null || push == null) {
            return;
        }
        YZJLog.debug(TAG, "handlePushJump " + push);
        if (push.mode == PushMessage.MODE_WEB_QUICK_LOGIN) {
            // A web quick login push leads to no page here.
            YZJLog.debug(TAG, "web quick login push, no jump");
            return;
        }
        if (!TextUtils.isEmpty(push.urlMb)) {
            if (StringUtils.isHttpUrl(push.urlMb)) {
                LightAppUIHelper.startWebByUrl(activity, push.urlMb);
            } else {
                SchemeUtil.handleScheme(activity, push.urlMb, null);
            }
            return;
        }
        if (!TextUtils.isEmpty(push.groupId)) {
            ActivityIntentTools.openChatByGroupId(activity, push.groupId);
        }
    }
}
