package com.galvonex.web.view;

import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;

/**
 * A web view of any kernel (the system's or the vendor's), as the app's web pages drive it; also
 * the IWebView that the JS bridge and the page checks work on.
 */
public interface IWebViewOwner extends IWebViewSelf, IWebView, WebHitTestResult.Get, IWebViewScrollChangedListener.Set {

    /**
     * Runs the script in the page; the callback gets its result.
     */
    void evaluateJs(String script, ValueCallback<String> callback);

    /**
     * Loads the page again (IWebViewSelf's, over IWebView's default that loads nothing).
     */
    @Override
    void reload();

    void scrollToY(int y);

    void scrollToTop();

    int getContentHeight();

    float getScale();

    int getWebHeight();

    int getWebWidth();
}
