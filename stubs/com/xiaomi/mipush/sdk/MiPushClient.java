// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (the push SDK is not served). A push
// service is not rebuilt: registration gives no id, and there are no MiPush notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appID, String appToken) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context) {
    }
}
