/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.kernel.log;

import android.content.Context;

/** The kernel's xlog: lines go to logcat; there is no native xlog writer. */
public final class Log {
    private Log() {
    }

    public static void init(Context context, boolean console, String logPath, String namePrefix, boolean compress) {
    }

    /** level: 0 verbose, 1 debug, 2 info, 3 warn, 4 error, 5 fatal. */
    public static void log(int type, int level, String tag, Throwable th, String message) {
        int priority;
        switch (level) {
            case 0:
                priority = android.util.Log.VERBOSE;
                break;
            case 1:
                priority = android.util.Log.DEBUG;
                break;
            case 2:
                priority = android.util.Log.INFO;
                break;
            case 3:
                priority = android.util.Log.WARN;
                break;
            default:
                priority = android.util.Log.ERROR;
                break;
        }
        android.util.Log.println(priority, tag, th == null ? message : message + "\n" + android.util.Log.getStackTraceString(th));
    }

    /** The native writer's address: none. */
    public static long getLoggerWriteFunctor() {
        return 0;
    }
}
