// Stand-in for Huawei push's com.huawei.android.pushagent.PushReceiver (the push SDK is not served).
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    /** No Huawei push service runs here to send its broadcasts. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
