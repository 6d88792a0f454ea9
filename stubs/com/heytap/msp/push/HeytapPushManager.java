// Stand-in for HeyTap MSP push's com.heytap.msp.push.HeytapPushManager (the push SDK is not served). A
// push service is not rebuilt: this device has none, so pushes and CallKit are unsupported and a
// registration ends with an error code.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** The code the SDK gives when the device has no push service. */
    private static final int CODE_SERVICE_UNAVAILABLE = -2;

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static boolean isSupportCallkit(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_SERVICE_UNAVAILABLE, null, context == null ? null : context.getPackageName(), null);
        }
    }

    public static void unRegister() {
    }
}
