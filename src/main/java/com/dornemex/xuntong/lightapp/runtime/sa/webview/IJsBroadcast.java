package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Context;
import android.content.Intent;

/**
 * An operation that waits for a broadcast the page host received (JsBroadcastModel).
 */
public interface IJsBroadcast {
    void onReceive(Context context, Intent intent);
}
