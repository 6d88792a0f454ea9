package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.graphics.Picture;
import android.webkit.ValueCallback;

/**
 * Only these web view operations are exposed here.
 */
public interface IWebView {
    Picture capturePicture();

    void evaluateJavascript(String script, ValueCallback<String> callback);

    String getUrl();

    /**
     * Loads the page again. Web views do it through their own reload(); a bridge without a page of
     * its own (the Flutter pages) has nothing to load.
     */
    default void reload() {
    }
}
