/*
 * Receives callbacks from the Xiaomi push SDK. On arrival, a message is parsed, the stored push
 * counter goes up by one, and the launcher badge is set to the unread total. A tap parses the
 * content and routes it through goHome. Pass-through messages and successful registrations both go
 * through showPushMessage. There, codes 256 and 257 hand the data to handlePushMessage, and code
 * 258 registers the new token with the server.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.helper.MeetingPushHelper;
import com.galvonex.utils.ShortcutUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * 接收小米推送消息
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaoMiMessageReceiver";
    private String mRegId;
    private Context mContext;
    private Intent intent = null;
    /**
     * The flag is static, so it is shared by all receiver instances. It keeps a second token
     * registration from starting while one is in flight, and the callback clears it whatever the
     * outcome.
     */
    static AtomicBoolean regestering = new AtomicBoolean(false);

    private void regDeviceToken(final Context context, String token) {
        // Registration is skipped when one is already running, when the token is null or when no
        // account is logged in. This method does not retry later.
        if (!regestering.get() && token != null && AccountUtil.isLoggedIn()) {
            regestering.set(true);
            MelvenixPushManager.registerDeviceToken(
                    context,
                    token,
                    TYPE_XIAOMI,
                    new MelvenixPushManager.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            regestering.set(false);
                        }
                    });
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String msg = message.getContent();
        try {
            // Parsing comes first. If it throws, the counter, badge and logging are skipped, the
            // exception is dropped, and the base class still gets the message.
            PushMessage pushMessage = PushMessage.parseMessage(msg, message.getMessageId());
            // The count is read, incremented and saved back, so a stored 4 becomes 5.
            MelvenixPushManager.savePushNumber(MelvenixPushManager.getPushNumber() + 1L);
            TrackUtilCompat.trackPushArrivedTest();
            ShortcutUtil.updateBadgeCount(context, new XTMessageDataHelper(context).getUnreadTotal());
            if (MeetingPushHelper.isMeetingPush(pushMessage)) {
                YZJLog.debug(TAG, "this is meeting push:" + pushMessage.mode);
            }
            YZJLog.debug(TAG, pushMessage.toString());
        } catch (Exception e) {

        }
        super.onNotificationMessageArrived(context, message);

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        YZJLog.verbose(TAG, "onNotificationMessageClicked is called. " + message.toString());
        String data = message.getContent();
        YZJLog.logToChannel("push", "msgid:" + message.getMessageId() + " | content：" + data);

        try {
            String id = message.getMessageId();
            // When the SDK gives no message id, a digest of the content stands in for it. A
            // JSONException from parsing is caught, and no navigation happens.
            if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(data)) {
                id = EncryptUtils.digest(data);
            }
            MelvenixPushManager.goHome(context, PushMessage.parseMessage(data, id));
        } catch (JSONException e) {

        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        String data = message.getContent();
        if (data == null) {
            return;
        }

        // 257 marks the app as on top and 256 marks it as not on top. showPushMessage treats both
        // the same way.
        int messageType = ActivityIntentTools.isAppOnTop(context) ? 257 : 256;
        YZJLog.verbose(TAG, "onReceivePassThroughMessage is called. " + data);
        showPushMessage(context, messageType, data, message.getMessageId());
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        YZJLog.verbose(TAG, "onReceiveRegisterResult is called. " + message.toString());
        mContext = context;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument holds the registration id. It is null when no arguments were
        // supplied.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        YZJLog.logDebug("yzj-im", "XiaoMiMessageReceiver::onReceiveRegisterResult, regId=" + cmdArg1);
        if ("register".equals(command)) {
            // A result code of 0 means success. Any other code stores the whole message text in
            // MIPUSH_REG_ERROR_MSG and saves no token.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                if (!StringUtils.isBlank(mRegId)) {
                    MelvenixPushManager.saveDeviceToken(mRegId);
                    // Code 258 sends the registration id to regDeviceToken. The message id is
                    // empty because this is not a push message.
                    showPushMessage(context, 258, mRegId, "");
                }

            } else {

                XiaoMiMessageReceiver.MIPUSH_REG_ERROR_MSG = message.toString();
            }
        }
    }

    /**
     * The channel type sent with token registration. It has the same value as the "XiaoMi" channel
     * option on the settings screen.
     */
    public static String TYPE_XIAOMI = "XiaoMi";
    public static String MIPUSH_REG_ERROR_MSG = null;

    public void showPushMessage(Context context, int messageType, String data, String msgId) {
        // Codes other than 256, 257 and 258 fall through the switch and do nothing.
        switch (messageType) {
            case 256:
            case 257:
                MelvenixPushManager.handlePushMessage(context, msgId, data);
                break;
            case 258:
                regDeviceToken(context, data);
        }
    }

}
