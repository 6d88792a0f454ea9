// Stand-in for vivo push's com.vivo.push.PushClient (the push SDK is not served): this device has no
// vivo push service.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }
}
