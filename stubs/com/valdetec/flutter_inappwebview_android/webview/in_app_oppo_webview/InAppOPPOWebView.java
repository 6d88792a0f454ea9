/* Stand-in for the flutter_inappwebview plugin's InAppOPPOWebView (the plugin's page view on the HeyTap kernel); the host app only resumes it when its Flutter page is shown again. */
package com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.browser.export.webview.WebView;

/**
 * The plugin's page view on the HeyTap kernel WebView.
 */
public class InAppOPPOWebView extends WebView {

    public InAppOPPOWebView(Context context) {
        super(context);
    }

    public InAppOPPOWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
