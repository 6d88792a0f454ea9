/* Stand-in for the flutter_inappwebview plugin's InAppWebView (the plugin's platform-WebView page view); the host app only resumes it when its Flutter page is shown again. */
package com.valdetec.flutter_inappwebview_android.webview.in_app_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The plugin's page view on the platform WebView.
 */
public class InAppWebView extends WebView {

    public InAppWebView(Context context) {
        super(context);
    }

    public InAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
