/*
 * Static front over the Mars xlog Log facade. Most methods forward one-to-one to Log.v/d/i/w/e,
 * using either the caller's tag or defaultTag. The channel and network methods go through the
 * LogManager singleton, which formats the line and comes back here at error level. debugEnabled
 * gates only logDebugFlagged, and startTime is shared by startTiming and logElapsed.
 */
package com.galvonex.logsdk;

import com.tencent.mars.xlog.Log;

public final class YZJLog {

    /**
     * Used by the methods without a tag parameter. setDefaultTag replaces it for every later call
     * in the process.
     */
    private static String defaultTag = "alnedex";

    public static boolean debugEnabled;

    /**
     * One shared start point: each startTiming call resets it, and logElapsed measures from the
     * most recent reset.
     */
    public static long startTime;

    public static void setDefaultTag(String tag) {
        defaultTag = tag;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verboseWithThrowable(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }

    public static void debugDefault(String msg) {
        Log.d(defaultTag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void info(String msg) {
        Log.i(defaultTag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, msg);

    }

    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void warnDefault(String msg) {
        Log.w(defaultTag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    /**
     * Logs only t.toString(), which is the class and message, without the stack trace.
     */
    public static void warnException(String tag, Throwable t) {
        Log.w(tag, t.toString());
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorDefault(String msg) {
        Log.e(defaultTag, msg);
    }

    /**
     * A null exception logs an empty message instead of throwing.
     */
    public static void errorException(Exception e) {
        Log.e(defaultTag, e != null ? e.toString() : "");
    }

    public static void errorWithException(String tag, Exception e) {
        Log.e(tag, e != null ? e.toString() : "");
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logs at error level; with writeLocal the message also goes to the local log file under the
     * tag (logToChannel).
     */
    public static void errorWithThrowable(String tag, String msg, boolean writeLocal) {
        Log.e(tag, msg);
        if (writeLocal) {
            logToChannel(tag, msg);
        }
    }

    public static void logShortConnect(String msg, ShortConnectLogInfo info) {
        LogManager.getInstance().writeShortConnectLog(msg, info);
    }

    public static void logNetworkMsg(String name) {
        LogManager.getInstance().writeNetworkMsg(name);

    }

    public static void logAll(String msg) {
        LogManager.getInstance().writeLog(msg, "", "all");
    }

    public static void logToChannel(String channel, String msg) {
        LogManager.getInstance().writeLog(msg, "", channel);
    }

    /**
     * Joins the parts with no separator, so ("a", "b") logs "ab" under "im-operation".
     */
    public static void logOperation(String... log) {
        StringBuilder builder = new StringBuilder();
        for (String string : log) {
            builder.append(string);
        }
        YZJLog.debug("im-operation", builder.toString());
    }

    public static void startTiming(String tag) {
        startTime = System.currentTimeMillis();
        YZJLog.debug("yzj-base", tag);
    }

    /**
     * Logs the milliseconds since the last startTiming: a start at 1000 and a call at 1450 logs
     * "tag, startTime: 450". Before any startTiming, startTime is 0, so the full epoch time is
     * printed.
     */
    public static void logElapsed(String tag) {
        long current = System.currentTimeMillis();
        YZJLog.debug("yzj-base", tag + ", startTime: " + (current - startTime));
    }

    public static void logSilent(String tag, String message) {
    }

    /**
     * Same as logDebugFlagged with writeLocal false, so nothing is logged unless debugEnabled is
     * set.
     */
    public static void logDebug(String tag, String message) {
        logDebugFlagged(tag, message, false);
    }

    public static void logDebugFlagged(String tag, String message, boolean writeLocal) {
        // Logs only while debugEnabled is true, at error level, under the tag plus "-debug".
        // writeLocal also sends the message to the local log channel, whatever debugEnabled is.
        if (debugEnabled) {
            Log.e(tag + "-debug", message);
        }
        if (writeLocal) {
            logToChannel(tag, message);
        }
    }

}
