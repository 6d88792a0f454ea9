/*
 * Common web view operations: loading and reloading, step-based history navigation, cache and
 * history clearing, pause, resume and destroy, and background and layer settings.
 */
package com.galvonex.web.view;

/**
 * web view公共接口
 */
public interface IWebViewSelf {
    boolean canGoBack();

    boolean canGoBackOrForward(int step);

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    void destroy();

    String getTitle();

    String getUrl();

    void goBack();

    void goBackOrForward(int step);

    void loadUrl(String url);

    void pause();

    void reload();

    void resume();

    void setBackgroundColor(int color);

    void setLayerType(int layerTypeNone);

    void stopLoading();
}
