/*
 * Adds scale, size and refresh operations, plus hit-test access and scroll-listener registration.
 */
package com.galvonex.web.view;

/**
 * web view辅助类
 */
public interface IWebViewAssist extends WebHitTestResult.Get, IWebViewScrollChangedListener.Set {

    void setWebScale(int newScale);

    // 获取WebView值的高度
    int getWebHeight();

    // 获取WebView值的宽度
    int getWebWidth();

    void refreshWebView();
}
