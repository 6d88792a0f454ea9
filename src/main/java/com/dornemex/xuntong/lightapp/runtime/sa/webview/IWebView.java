package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.graphics.Picture;
import android.webkit.ValueCallback;

/**
 * Only these three web view operations are exposed here.
 */
public interface IWebView {
    Picture capturePicture();

    void evaluateJavascript(String script, ValueCallback<String> callback);

    String getUrl();
}
