package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * WebView navigation. Negative steps go back and positive steps go forward.
 */
public interface IWebViewOperation {

    void loadUrl3(String url);

    void stopLoading();

    void clearHistory();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void reload();
}
