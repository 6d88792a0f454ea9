package com.valdetec.flutter_inappwebview_android.webview;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

/**
 * A web view of the plugin, as handed to the host app's bridge with each call.
 */
public interface InAppWebViewInterface {

    /**
     * Runs source in the page; contentWorld names the script world (null: the page's own), and
     * resultCallback, when given, receives the script's result.
     */
    void evaluateJavascript(String source, @Nullable Object contentWorld, @Nullable ValueCallback<String> resultCallback);
}
