package com.oplus.ortc.meeting.baselib.util;

/**
 * Short log calls of the meeting widgets; they go to Logger2.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }
}
