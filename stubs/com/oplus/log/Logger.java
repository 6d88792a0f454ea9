/* Stand-in for the OPLUS log kit (com.oplus.log): the logging interfaces and the debug switch. */
package com.oplus.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "OplusLog";

    private Logger() {
    }

    /** Debug output is on when the log tag is loggable at DEBUG (adb shell setprop log.tag.OplusLog D). */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
