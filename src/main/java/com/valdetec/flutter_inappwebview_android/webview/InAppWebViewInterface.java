package com.valdetec.flutter_inappwebview_android.webview;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.valdetec.flutter_inappwebview_android.content_blocker.ContentBlockerHandler;
import com.valdetec.flutter_inappwebview_android.user_contents.UserContentController;
import com.valdetec.flutter_inappwebview_android.webview.in_app_webview.InAppWebViewSettings;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.IAppWebViewClient;

/**
 * A web view of the plugin, as handed to the host app's bridge with each call.
 */
public interface InAppWebViewInterface {

    /**
     * Runs source in the page; contentWorld names the script world (null: the page's own), and
     * resultCallback, when given, receives the script's result.
     */
    void evaluateJavascript(String source, @Nullable Object contentWorld, @Nullable ValueCallback<String> resultCallback);

    InAppWebViewSettings getInAppWebViewSettings();

    /**
     * The channel to the view's Dart side; null when there is none.
     */
    @Nullable
    WebViewChannelDelegate getChannelDelegate();

    @Nullable
    IAppWebViewClient getInAppWebViewClient();

    ContentBlockerHandler getContentBlockerHandler();

    UserContentController getUserContentController();
}
