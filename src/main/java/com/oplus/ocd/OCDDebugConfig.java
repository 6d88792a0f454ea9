/*
 * Reads one long system property at class load and turns it into the public static switches the
 * package consults for logging and tracing. The upper 32 bits choose which uid the flags apply to,
 * and each of the lower bits enables one switch. When the value does not apply to this process,
 * every switch stays false. getLongProperty falls back to the default on any exception, and
 * getCallStackTrace formats part of the calling thread's stack as one line.
 */
package com.oplus.ocd;

import android.os.SystemProperties;
import android.util.Slog;

import com.oplus.dispatch.IOCDApi;

public class OCDDebugConfig implements IOCDApi {

    /**
     * The default is negative, so it applies in every process and sets only bit 0x1, leaving
     * debugFlag1 as the only switch on.
     */
    private static final long debugFlags = getLongProperty("debug.sys.ocd.debug.config", 0xFFFFFFFF00000001L);
    private static final boolean enabled;
    public static boolean debugFlag1;
    public static boolean callerLogEnabled;
    public static boolean traceEnabled;
    public static boolean dispatchLogEnabled;
    public static boolean debugFlag16;
    public static boolean debugFlag32;
    public static boolean debugFlag64;
    public static boolean mgrLogEnabled;
    public static boolean scheduleLogEnabled;
    public static boolean debugFlag512;
    public static boolean debugFlag1024;
    public static boolean debugFlag2048;
    public static boolean debugFlag4096;
    public static boolean debugFlag8192;
    public static boolean executorLogEnabled;
    public static boolean warnLogEnabled;
    public static boolean debugFlag65536;
    public static boolean dispatchDebugEnabled;
    static {
        // flags apply when the property is negative or its upper 32 bits match this process uid
        boolean matched = false;
        // A negative value applies everywhere; otherwise the upper half must equal this uid. For
        // example, 0x000027100000000CL applies only to uid 10000 and turns on traceEnabled and
        // dispatchLogEnabled.
        if (debugFlags < 0 || debugFlags >> 32 == android.os.Process.myUid()) {
            matched = true;
        }
        boolean active = matched;
        enabled = active;
        debugFlag1 = active && (debugFlags & 0x1) != 0;
        callerLogEnabled = active && (debugFlags & 0x2) != 0;
        traceEnabled = active && (debugFlags & 0x4) != 0;
        dispatchLogEnabled = active && (debugFlags & 0x8) != 0;
        debugFlag16 = active && (debugFlags & 0x10) != 0;
        debugFlag32 = active && (debugFlags & 0x20) != 0;
        debugFlag64 = active && (debugFlags & 0x40) != 0;
        mgrLogEnabled = active && (debugFlags & 0x80) != 0;
        scheduleLogEnabled = active && (debugFlags & 0x100) != 0;
        debugFlag512 = active && (debugFlags & 0x200) != 0;
        debugFlag1024 = active && (debugFlags & 0x400) != 0;
        debugFlag2048 = active && (debugFlags & 0x800) != 0;
        debugFlag4096 = active && (debugFlags & 0x1000) != 0;
        debugFlag8192 = active && (debugFlags & 0x2000) != 0;
        executorLogEnabled = active && (debugFlags & 0x4000) != 0;
        warnLogEnabled = active && (debugFlags & 0x8000) != 0;
        debugFlag65536 = active && (debugFlags & 0x10000) != 0;
        dispatchDebugEnabled = active && (debugFlags & 0x20000) != 0;
    }

    public static String getCallStackTrace(int start, int depth) {
        StackTraceElement[] callTrace = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // A non-positive depth means a limit of 100.
        int depth2 = depth > 0 ? depth : 100;
        start = Math.max(start, 0);
        // The first four stack elements are skipped, so index i reads element i + 4. Depth bounds
        // the index rather than the count: start 2 with depth 5 prints indices 2 to 4, which is
        // three frames.
        int bottom = callTrace.length - 4;
        for (int i = start; i < bottom && i < depth2; i++) {
            StackTraceElement traceElement = callTrace[i + 4];
            sb.append(traceElement.getClassName() + "." + traceElement.getMethodName() + ":" + traceElement.getLineNumber());
            sb.append(" ");
        }
        // Ends with the number of frames available after the skip, followed by a marker.
        sb.append(bottom).append("<bottom of call stack> ");
        return sb.toString();
    }

    public static long getLongProperty(String key, long def) {
        try {
            return SystemProperties.getLong(key, def);
        } catch (Exception tr) {
            // Any failure returns def, so a bad property leaves the defaults in place.
            Slog.w("OCD.DebugConfig", "getLongProperties error key: " + key + ",def: " + def, tr);
            return def;
        }
    }
}
