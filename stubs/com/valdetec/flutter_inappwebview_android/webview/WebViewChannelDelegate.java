/* Stand-in for the flutter_inappwebview plugin's WebViewChannelDelegate (a web view's method channel to its Dart side); no Flutter page runs here, so a kernel log line goes to the app log. */
package com.valdetec.flutter_inappwebview_android.webview;

import android.util.Log;

public class WebViewChannelDelegate {

    public void recordKernelLog(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
