/*
 * Static logging front end that either formats messages itself for android.util.Log or forwards
 * them to an installed ILogHook. With no hook every level goes to Log and enabled is ignored; with
 * a hook, enabled gates only verbose, debug and info, while warnings and errors always reach it.
 */
package com.calnetec.common.log;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public final class LogEx {
    private static ILogHook hook;
    private static boolean enabled = true;

    private LogEx() {
    }

    /**
     * Without a hook the message is formatted here; with one, the raw format string and arguments
     * are passed on for the hook to format.
     */
    public static void verbose(String tag, String msg, Object... args) {
        if (hook == null) {
            Log.v(tag, formatMessage(null, msg, args));
        } else {
            if (enabled) {
                hook.v(tag, msg, args);
            }
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (hook == null) {
            Log.d(tag, formatMessage(null, msg, args));
        } else {
            if (enabled) {
                hook.d(tag, msg, args);
            }
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (hook == null) {
            Log.i(tag, formatMessage(null, msg, args));
        } else {
            if (enabled) {
                hook.i(tag, msg, args);
            }
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (hook == null) {
            Log.w(tag, formatMessage(null, msg, args));
        } else {
            hook.w(tag, msg, args);
        }
    }

    /**
     * The explicit throwable is folded into a preformatted string, which the hook receives under a
     * "%s" format so percent signs inside it are not read as specifiers.
     */
    public static void warnWithThrowable(String tag, Throwable tr, String msg, Object... args) {
        if (hook == null) {
            Log.w(tag, formatMessage(tr, msg, args));
        } else {
            hook.w(tag, "%s", formatMessage(tr, msg, args));
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (hook == null) {
            Log.e(tag, formatMessage(null, msg, args));
        } else {
            hook.e(tag, msg, args);
        }
    }

    public static void errorWithThrowable(String tag, Throwable tr, String msg, Object... args) {
        if (hook == null) {
            Log.e(tag, formatMessage(tr, msg, args));
        } else {
            hook.e(tag, "%s", formatMessage(tr, msg, args));
        }
    }

    /**
     * With no explicit throwable, a trailing Throwable argument is taken as one and dropped from
     * args: ("load %s", "a.mp4", ex) becomes "load a.mp4", two spaces and the stack trace.
     * Formatting uses Locale.US and is skipped when no args remain, so the format is logged
     * literally; a null format ends as "".
     */
    private static String formatMessage(Throwable throwable, String format, Object... args) {
        if (null == throwable) {
            throwable = extractThrowable(args);
            if (null != throwable) {
                args = Arrays.copyOf(args, args.length - 1);
            }
        }
        String msg = format;
        if (null != args && args.length != 0 && null != format) {
            msg = String.format(Locale.US, format, args);
        }
        if (null == msg) msg = "";
        if (null != throwable) {
            msg += "  " + Log.getStackTraceString(throwable);
        }
        return msg;
    }

    /**
     * Only the last position is checked; null or empty args give null.
     */
    private static Throwable extractThrowable(Object[] args) {
        if (args == null || args.length == 0) return null;
        Object o = args[args.length - 1];
        if (o instanceof Throwable) {
            return (Throwable) o;
        }
        return null;
    }

    /**
     * @param enabled 是否向 hook 输出 verbose/debug/info 日志
     * @param hook    日志实现
     */
    public static void setHook(boolean enabled, ILogHook hook) {
        // A null hook sends every level back to android.util.Log.
        LogEx.enabled = enabled;
        LogEx.hook = hook;
    }
}
