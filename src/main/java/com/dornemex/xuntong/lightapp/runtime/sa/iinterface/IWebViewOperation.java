/*
 * Web view controls: stop loading, reload, clear history, check and move through history by a step
 * count, and take a location parameter string.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IWebViewOperation {

    void getLocationOnScreen(String params);

    void stopLoading();

    void clearHistory();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void reload();
}
