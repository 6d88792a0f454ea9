/*
 * Push receiver that routes three SDK callbacks into MelvenixPushManager. onToken stores a token
 * for which StringUtils.isEmpty returns false and passes it through dispatchPush as type 258 to
 * registerToken. onPushMsg decodes the payload as UTF-8 and dispatches it as 257 when the app is
 * on top or 256 otherwise; both go to handlePushMessage with an id from resolveMsgId. onEvent
 * forwards opened or button-clicked notifications to the static handleOpenedMessage, which reads
 * MelvenixConfiguration.coldStart and then clears it.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PushMsgExtData;
import com.melvenix.android.util.StringUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.logsdk.YZJLog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaWeiMessageReceiver extends PushEventReceiver {
    private static final String logTag = "HuaWeiMessageReceiver";
    private String token; //  当前TOKEN
    static AtomicBoolean registering = new AtomicBoolean(false);

    private Context context;

    /**
     * Channel name passed to registerDeviceToken with every registration.
     */
    public static String pushChannel = "HuaWei";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras is read without a null check. belongId is used only in the log lines, and the
        // token is logged as "***".
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + "***" + "," + "belongId = " + belongId;
        YZJLog.warn(logTag, "onToken is called. " + content);
        YZJLog.infoWithTag("yzj-im", "HuaWeiMessageReceiver" + "::onToken, " + content);

        // Both fields are overwritten on every callback, so they hold the most recent context and
        // token.
        this.context = context;
        this.token = token;
        // Only a token for which StringUtils.isEmpty returns false is stored and registered.
        if (!StringUtils.isEmpty(token)) {
            MelvenixPushManager.saveDeviceToken(this.token);
            // 258: 注册token
            dispatchPush(context, 258, this.token, "");
        }
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) ||
                PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            String pushMsg = extras.getString("pushMsg");
            //收到通知消息， 打开应用
            handleOpenedMessage(context, pushMsg);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] data, Bundle extras) {
        YZJLog.debugDefault("HuaWeiMessageReceiver==onPushMsg");
        try {
            String content = new String(data, StandardCharsets.UTF_8);
            YZJLog.warn(logTag, "onPushMsg is called. " + content);
            //自定义的透传消息,可能为JSON
            int type = ActivityIntentTools.isAppOnTop(context) ? 257 : 256;
            //所有消息都按透传处理
            dispatchPush(context, type, content, resolveMsgId(content, content));
        } catch (Exception e) {
            // Any failure in decoding or handling is logged and dropped, and the method returns
            // false either way.
            YZJLog.warn(logTag, "onPushMsg handle failed: " + e);
        }
        return false;
    }

    // 统一收到透传或者通知消息处理
    public void dispatchPush(Context context, int type, String content, String msgId) {
        // Types other than 256, 257 and 258 are ignored.
        switch (type) {
            case 256:
            case 257:
                MelvenixPushManager.handlePushMessage(context, msgId, content);
                break;
            case 258:
                this.registerToken(context, content);
                break;
            default:
                break;
        }
    }

    //  点击了通知栏上的消息，解析后传入PushMessage对象
    static public void handleOpenedMessage(Context context, String message) {
        try {
            // The message must be a JSON array whose first object has a "data" string. For
            // example, [{"data":"{\"msgId\":\"a1\"}"}] gives realMessage {"msgId":"a1"} and msgId
            // "a1"; without a msgId, the whole outer message is digested.
            JSONArray pyload = new JSONArray(message);
            if (pyload.length() > 0) {
                String realMessage = pyload.optJSONObject(0).optString("data");
                if (realMessage != null) {
                    String msgId = resolveMsgId(realMessage, message);
                    PushMessage pushMessage = PushMessage.parseMessage(realMessage, msgId);

                    // During a cold start the message is handed to PushMsgExtData instead of
                    // MelvenixPushManager.goHome.
                    if (MelvenixConfiguration.coldStart) {
                        PushMsgExtData.getInstance().setData(pushMessage);
                    } else {
                        MelvenixPushManager.goHome(context, pushMessage);
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.warn(logTag, "handleOpenedMessage parse failed: " + e);
        }

        // Cleared after every call, parse failures included, so only the first opened message
        // after a cold start is stored in PushMsgExtData.
        MelvenixConfiguration.coldStart = false;
    }

    /**
     * {"msgId":"a1"} yields "a1". Non-JSON, a missing msgId, or an empty msgId yields
     * EncryptUtils.digest(defaultValue).
     */
    static private String resolveMsgId(String pushMsg, String defaultValue) {
        try {
            JSONObject object = new JSONObject(pushMsg);
            String msgId = object.optString("msgId");
            return !TextUtils.isEmpty(msgId) ? msgId : EncryptUtils.digest(defaultValue);
        } catch (Exception e) {
            return EncryptUtils.digest(defaultValue);
        }
    }

    /**
     * Skipped while a registration is running, for a null token, or when AccountUtil.isLoggedIn() is false.
     * The callback clears the flag whether isOK is true or false.
     */
    private void registerToken(final Context context, final String token) {
        // 避免重复注册token
        if (!registering.get() && token != null &&
                AccountUtil.isLoggedIn()) {
            registering.set(true);
            MelvenixPushManager.registerDeviceToken(context, token, HuaWeiMessageReceiver.pushChannel, new MelvenixPushManager.Callback() {
                @Override
                public void onResult(boolean isOK) {
                    registering.set(false);
                }
            });
        }
    }
}
