// Stand-in for Tencent Mars's com.tencent.mars.xlog.Log (Mars is not served): the log facade. Lines
// go to the LogImp set with setLogImp (the Xlog file appender), or to android.util.Log before one
// is set.
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    /** Where the log lines are written. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static final LogImp CONSOLE = new LogImp() {
        @Override
        public void log(int level, String tag, String msg) {
            int priority = level <= LEVEL_VERBOSE ? android.util.Log.VERBOSE
                    : level == LEVEL_DEBUG ? android.util.Log.DEBUG
                    : level == LEVEL_INFO ? android.util.Log.INFO
                    : level == LEVEL_WARNING ? android.util.Log.WARN
                    : level == LEVEL_ERROR ? android.util.Log.ERROR : android.util.Log.ASSERT;
            android.util.Log.println(priority, tag == null ? "" : tag, msg == null ? "null" : msg);
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }
    };

    private static volatile LogImp logImp = CONSOLE;

    public static void setLogImp(LogImp imp) {
        logImp = imp == null ? CONSOLE : imp;
    }

    public static void appenderFlush(boolean isSync) {
        logImp.appenderFlush(isSync);
    }

    private static String withThrowable(String msg, Throwable tr) {
        return msg + "  " + android.util.Log.getStackTraceString(tr);
    }

    public static void f(String tag, String msg) {
        logImp.log(LEVEL_FATAL, tag, msg);
    }

    public static void e(String tag, String msg) {
        logImp.log(LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_ERROR, tag, withThrowable(msg, tr));
    }

    public static void w(String tag, String msg) {
        logImp.log(LEVEL_WARNING, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_WARNING, tag, withThrowable(msg, tr));
    }

    public static void i(String tag, String msg) {
        logImp.log(LEVEL_INFO, tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_INFO, tag, withThrowable(msg, tr));
    }

    public static void d(String tag, String msg) {
        logImp.log(LEVEL_DEBUG, tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_DEBUG, tag, withThrowable(msg, tr));
    }

    public static void v(String tag, String msg) {
        logImp.log(LEVEL_VERBOSE, tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        logImp.log(LEVEL_VERBOSE, tag, withThrowable(msg, tr));
    }
}
