/*
 * Bridges the LogEx logging library to a host-supplied IHey5LogHook. logHook stores the hook in a
 * static field and registers an adapter with LogEx. Every adapter method reads that field when it
 * is called and forwards the tag, format string and arguments only when the field is non-null.
 */
package com.heytap.browser.internal.plugin.video.adapter;

import com.calnetec.common.log.ILogHook;
import com.calnetec.common.log.LogEx;
import com.heytap.browser.internal.plugin.video.pub.IHey5LogHook;

public final class Hey5LogEx {

    /**
     * Read by the adapter on each log call rather than captured. A later logHook call, including
     * one with null, therefore changes where all later messages go.
     */
    private static IHey5LogHook sLogHook;

    private Hey5LogEx() {
    }

    /**
     * Each call installs a new adapter through LogEx.setHook(true, ...) as well as replacing
     * sLogHook. Passing null leaves an adapter installed that drops every message.
     */
    public static void logHook(IHey5LogHook logHook) {
        sLogHook = logHook;
        LogEx.setHook(true, new ILogHook() {
            @Override
            public void d(String tag, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.d(tag, str, objects);
                }
            }

            // The Throwable overloads give the hook the same tag, string and arguments as the
            // plain overloads. The IHey5LogHook calls used here take no Throwable.
            public void d(String tag, Throwable tr, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.d(tag, str, objects);
                }
            }

            @Override
            public void e(String tag, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.e(tag, str, objects);
                }
            }

            public void e(String tag, Throwable tr, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.e(tag, str, objects);
                }
            }

            @Override
            public void i(String tag, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.i(tag, str, objects);
                }
            }

            public void i(String tag, Throwable tr, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.i(tag, str, objects);
                }
            }

            @Override
            public void v(String tag, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.v(tag, str, objects);
                }
            }

            public void v(String tag, Throwable tr, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.v(tag, str, objects);
                }
            }

            @Override
            public void w(String tag, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.w(tag, str, objects);
                }
            }

            public void w(String tag, Throwable tr, String str, Object... objects) {
                if (sLogHook != null) {
                    sLogHook.w(tag, str, objects);
                }
            }
        });
    }
}
