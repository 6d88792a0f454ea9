/* Stand-in for the flutter_inappwebview plugin's InAppBrowserDelegate (the in-app browser screen told of its page's navigation). */
package com.valdetec.flutter_inappwebview_android.in_app_browser;

public interface InAppBrowserDelegate {
    void didStartNavigation(String url);

    void didUpdateVisitedHistory(String url);

    void didFinishNavigation(String url);

    void didFailNavigation(String url, int errorCode, String description);
}
