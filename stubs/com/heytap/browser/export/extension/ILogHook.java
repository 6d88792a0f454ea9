/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

public interface ILogHook {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void wtf(String tag, String message);

    void v(String tag, String message, Throwable throwable);

    void d(String tag, String message, Throwable throwable);

    void i(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void wtf(String tag, String message, Throwable throwable);
}
