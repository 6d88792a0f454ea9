/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
