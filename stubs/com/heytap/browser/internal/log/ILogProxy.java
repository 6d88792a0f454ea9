/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal.log;

public interface ILogProxy {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void wtf(String tag, String msg);

    void v(String tag, String msg, Throwable th);

    void d(String tag, String msg, Throwable th);

    void i(String tag, String msg, Throwable th);

    void w(String tag, String msg, Throwable th);

    void e(String tag, String msg, Throwable th);

    void wtf(String tag, String msg, Throwable th);

    long getLoggerWriteFunctor();
}
