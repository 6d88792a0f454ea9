// Stand-in for Huawei push's com.huawei.android.pushagent.PushManager (the push SDK is not served). A push
// service is not rebuilt: no token is ever given.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void deregisterToken(Context context, String token) {
    }
}
