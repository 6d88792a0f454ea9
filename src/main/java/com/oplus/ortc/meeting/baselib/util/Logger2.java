/*
 * Thin wrappers over android.util.Log that prefix every tag, e.g. tag "Home" is logged as
 * "OMeet.Home".
 */
package com.oplus.ortc.meeting.baselib.util;

import android.util.Log;

/**
 * Log calls of the meeting screens, with the "OMeet" prefix on each tag.
 */
public final class Logger2 {
    private static final String PREFIX = "OMeet.";

    private Logger2() {
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * Logs at the same level as debug.
     */
    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable e) {
        // Logs the full stack trace of e as the message.
        Log.e(PREFIX + tag, Log.getStackTraceString(e));
    }
}
