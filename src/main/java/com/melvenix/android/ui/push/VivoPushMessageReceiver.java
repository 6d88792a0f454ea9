/*
 * Handles callbacks from the vendor push SDK. A tapped notification's "content" parameter is
 * parsed into a PushMessage and routed through goHome. A new registration id is saved as the
 * device token and also stored under "vivo_push_regid" in app config.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
		// 获取通知的内容
        if (msg == null){
            return;
        }
        // getParams() is read without a null check. The message itself is checked just above.
        String content = msg.getParams().get("content");
        YZJLog.verbose(MelvenixPushManager.TAG,"vivo获取通知内容如下"
        +"msgid:"+msg.getMsgId()+" | content："+content);
        YZJLog.logToChannel("yzj-im", "VivoPushMessageReceiver onNotificationMessageClicked, vivoMsgId: " + msg.getMsgId() + ", content：" + content);
        try {
            // The message id is turned into a string, and a digest of the content is used when
            // that string is empty and content exists.
            String id = msg.getMsgId() + "";
            if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(content)) {
                id = EncryptUtils.digest(content);
            }
            // If parsing throws a JSONException, it is caught, and neither navigation nor logging
            // takes place.
            MelvenixPushManager.goHome(context, PushMessage.parseMessage(content, id));
        } catch (JSONException e) {

        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        YZJLog.logToChannel("yzj-im", "VivoPushMessageReceiver onReceiveRegId, regId = " + regId);
        // A blank id is only logged as an error. Nothing is saved, and the previous token stays in
        // place.
        if (StringUtils.isBlank(regId)) {
            YZJLog.error(MelvenixPushManager.TAG, "vivo获取RegId失败");
        } else {
            MelvenixPushManager.saveDeviceToken(regId);
            AppSPConfigModule sp = AppSPConfigModule.getInstance();
            sp.putString2("vivo_push_regid", regId);
            YZJLog.verbose(MelvenixPushManager.TAG, "vivo获取RegId成功，regid = " + regId);
        }
    }
}
