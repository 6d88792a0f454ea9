/*
 * Opens and closes synchronous and async trace sections. When the class loads, it looks up four
 * static methods on com.oplus.wrapper.os.Trace by reflection. When the matching begin/end pair
 * resolved, each call invokes it with the fixed tag value 8. Otherwise it falls back to
 * android.os.Trace, and async sections are recorded there only from API 29. Begin and end calls
 * must be paired: synchronous ones on the same thread, async ones with the same name and cookie.
 */
package com.oplus.ocd;

import android.os.Build;
import android.os.Trace;
import android.util.Slog;

import java.lang.reflect.Method;

public class OCDTrace {

    /**
     * Each Method field is null when its lookup failed; all are final and resolved once in the
     * static block.
     */
    private static final Method traceBeginMethod;

    private static final Method traceEndMethod;

    private static final Method asyncTraceBeginMethod;

    private static final Method asyncTraceEndMethod;

    private static final boolean supportsSystemTrace;

    static {
        traceBeginMethod = getTraceMethod("traceBegin", new Class[] {
                long.class, String.class
        });
        traceEndMethod = getTraceMethod("traceEnd", new Class[] {
                long.class
        });
        asyncTraceBeginMethod = getTraceMethod("asyncTraceBegin", new Class[] {
                long.class, String.class, int.class
        });
        asyncTraceEndMethod = getTraceMethod("asyncTraceEnd", new Class[] {
                long.class, String.class, int.class
        });
        // Trace.beginAsyncSection and endAsyncSection exist only from API 29, so this flag guards
        // the async fallback.
        supportsSystemTrace = Build.VERSION.SDK_INT >= 29;
    }

    protected static void asyncTraceBegin(final String traceName, final int cookie) {
        // Both async methods must have resolved. If only one did, begin and end both take the
        // fallback, so a section is never opened on one backend and closed on the other.
        if ((asyncTraceBeginMethod != null) && (asyncTraceEndMethod != null)) {
            try {
                // invoke gets a null receiver, so the reflected methods are called as static
                // methods.
                asyncTraceBeginMethod.invoke(null,
                        new Object[] { 8L, traceName, cookie });
            } catch (Exception e) {
                if (OCDDebugConfig.traceEnabled) {
                    Slog.w("OCDTrace", "AsyncTraceBegin invoke e = " + e);
                }
            }
        } else if (supportsSystemTrace) {
            Trace.beginAsyncSection(traceName, cookie);
        } else {
            // Below API 29 no async section is recorded; only a warning is logged.
            Slog.w("OCDTrace", "beginAsyncSection call " + traceName);
        }
    }

    protected static void traceBegin(final String traceName) {
        // The same both-or-neither rule as the async pair keeps traceBegin and traceEnd on one
        // backend.
        if ((traceBeginMethod != null) && (traceEndMethod != null)) {
            try {
                traceBeginMethod.invoke(null, new Object[] { 8L, traceName });
            } catch (Exception e) {
                if (OCDDebugConfig.traceEnabled) {
                    Slog.w("OCDTrace", "TraceBegin invoke e = " + e);
                }
            }
        } else {
            Trace.beginSection(traceName);
        }
    }

    protected static void asyncTraceEnd(final String traceName, final int cookie) {
        if ((asyncTraceBeginMethod != null) && (asyncTraceEndMethod != null)) {
            try {
                asyncTraceEndMethod.invoke(null,
                        new Object[] { 8L, traceName, cookie });
            } catch (Exception e) {
                if (OCDDebugConfig.traceEnabled) {
                    Slog.w("OCDTrace", "AsyncTraceEnd invoke e = " + e);
                }
            }
        } else if (supportsSystemTrace) {
            Trace.endAsyncSection(traceName, cookie);
        } else {
            Slog.w("OCDTrace", "endAsyncSection call " + traceName);
        }
    }

    protected static void traceEnd() {
        if ((traceBeginMethod != null) && (traceEndMethod != null)) {
            try {
                // This ends the most recent section opened with tag 8 on this thread, so it must
                // follow a matching traceBegin.
                traceEndMethod.invoke(null, new Object[] { 8L });
            } catch (Exception e) {
                if (OCDDebugConfig.traceEnabled) {
                    Slog.w("OCDTrace", "TraceEnd invoke e = " + e);
                }
            }
        } else {
            Trace.endSection();
        }
    }

    /**
     * Any failure, such as a missing class, a missing method or a wrong signature, returns null
     * and selects the fallback path. getDeclaredMethod sees only methods declared on that class
     * itself, not inherited ones.
     */
    private static Method getTraceMethod(String methodName, Class<?>[] parameterTypes) {
        try {
            Class<?> traceClass = Class.forName("com.oplus.wrapper.os.Trace");
            Method method = traceClass.getDeclaredMethod(methodName, parameterTypes);
            return method;
        } catch (Exception e) {
            if (OCDDebugConfig.traceEnabled) {
                Slog.w("OCDTrace", "TraceMethodGet e = " + e);
            }
        }
        return null;
    }
}
