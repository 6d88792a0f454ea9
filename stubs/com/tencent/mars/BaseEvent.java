// Stand-in for Tencent Mars's com.tencent.mars.BaseEvent (Mars is not served): app state events for
// the stand-in network stack.
package com.tencent.mars;

import com.tencent.mars.stn.StnLogic;

public class BaseEvent {

    /** Coming to the foreground brings a lost long link back when a session is wanted. */
    public static void onForeground(boolean forground) {
        if (forground) {
            StnLogic.reconnectIfSessionWanted();
        }
    }

    public static void onNetworkChange() {
        StnLogic.reconnectIfSessionWanted();
    }
}
