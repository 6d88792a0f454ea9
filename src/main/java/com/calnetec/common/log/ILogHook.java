package com.calnetec.common.log;

/**
 * Where LogEx sends its lines once a hook is set (see LogEx.setHook): tag, format string and its
 * arguments.
 */
public interface ILogHook {

    void v(String tag, String msg, Object... args);

    void d(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);
}
