// Stand-in for Tencent Mars's com.tencent.mars.Mars (Mars is not served): start and stop of the
// stand-in network stack (StnLogic).
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

import com.tencent.mars.stn.StnLogic;

public class Mars {
    private static Context context;
    private static Handler handler;

    public static void init(Context ctx, Handler h) {
        context = ctx;
        handler = h;
    }

    public static void onCreate(boolean isFirstStartup) {
    }

    /** Closes the long link and drops every task still running, without ending them. */
    public static void onDestroy() {
        StnLogic.reset();
        context = null;
        handler = null;
    }
}
