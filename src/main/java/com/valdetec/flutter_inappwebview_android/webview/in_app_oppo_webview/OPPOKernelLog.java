/*
 * Relays browser-kernel log output to the app. setLogHook registers a hook on the XlogManager
 * singleton. Each hook callback turns a kernel log call into a one-letter level string and passes
 * it to the string-level recordLog, which packs level, tag and message into a map for the shared
 * CallTTJsBridge instance. The integer-level overload instead hands the three values to a
 * WebViewChannelDelegate. Both overloads swallow any Throwable, so a failing bridge or delegate
 * does not reach the kernel's logging call.
 */
package com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview;

import com.heytap.browser.export.extension.ILogHook;
import com.heytap.browser.export.extension.XlogManager;
import com.heytap.kernel.log.Log;
import com.valdetec.flutter_inappwebview_android.alnedex.CallTTJsBridge;
import com.valdetec.flutter_inappwebview_android.webview.WebViewChannelDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards WebView kernel log lines to the app, either through a channel delegate or through the
 * shared AlneDex JS bridge.
 */
public class OPPOKernelLog {
    /**
     * Does nothing when no delegate is attached; otherwise the level, tag and message go to
     * recordKernelLog as separate arguments.
     */
    public static void recordLog(WebViewChannelDelegate channelDelegate, int level,  String tag, String message) {
        if (channelDelegate == null) {
            return;
        }
        try {
            Map<String, Object> obj = new HashMap<>();
            obj.put("level", level);
            obj.put("tag", tag);
            obj.put("message", message);
           channelDelegate.recordKernelLog(level, tag, message);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The map keys are level, tag and message; for example a kernel warning tagged "Net" arrives
     * as {level=w, tag=Net, message=...}.
     */
    public static void recordLog(String level,  String tag, String message) {
        try {
            Map<String, String> obj = new HashMap<>();
            obj.put("level", level);
            obj.put("tag", tag);
            obj.put("message", message);
            CallTTJsBridge.getCallTTJsBridge().recordKernelLog(obj);
        } catch (Throwable ignored) {
        }
    }
    /**
     * Each callback passes its level as a one-letter string to the bridge overload, so kernel logs
     * routed through this hook never go to the delegate overload.
     */
    static void setLogHook(){

        XlogManager.getInstance().setLogHook(new ILogHook() {
            @Override
            public void d(String tag, String message) {
                recordLog("d", tag, message);
            }

            @Override
            public void e(String tag, String message) {
                recordLog("e", tag, message);
            }
            @Override
            public void i(String tag, String message) {
                recordLog("i", tag, message);
            }
            @Override
            public void v(String tag, String message) {
                recordLog("v", tag, message);
            }
            @Override
            public void w(String tag, String message) {
                recordLog("w", tag, message);
            }

            // wtf is reported under level "e", the same as error.
            @Override
            public void wtf(String tag, String message) {
                recordLog("e", tag, message);
            }

            @Override
            public void d(String tag, String message, Throwable throwable) {
                // The throwable's message is appended with no separator, so "load failed" plus
                // "timeout" becomes "load failedtimeout", and a throwable without a message
                // appends the text "null".
                recordLog("d", tag, message + throwable.getMessage());
            }

            @Override
            public void e(String tag, String message, Throwable throwable) {
                recordLog("e", tag, message + throwable.getMessage());
            }
            @Override
            public void i(String tag, String message, Throwable throwable) {
                recordLog("i", tag, message + throwable.getMessage());
            }
            @Override
            public void v(String tag, String message, Throwable throwable) {
                recordLog("v", tag, message + throwable.getMessage());
            }
            @Override
            public void w(String tag, String message, Throwable throwable) {
                recordLog("w", tag, message + throwable.getMessage());
            }

            @Override
            public void wtf(String tag, String message, Throwable throwable) {
                recordLog("e", tag, message + throwable.getMessage());
            }
        });
    }
    /**
     * Hands the kernel Log class's write functor to XlogManager, so where the kernel's own log
     * lines are written is decided by those two library types.
     */
    static void setXLogWriteFunctor(){
        XlogManager.getInstance().setXlogWriteFunctor(Log.getLoggerWriteFunctor());
    }
}
