package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.util.Log;

/**
 * Log of the JS bridge. A null message is logged as an empty line.
 */
public final class JsLog {

    private JsLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg == null ? "" : msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
