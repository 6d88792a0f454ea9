/* Stand-in for the flutter_inappwebview plugin's InAppWebViewSettings (a web view's options as Dart sets them); here they keep the plugin's defaults: every option off. */
package com.valdetec.flutter_inappwebview_android.webview.in_app_webview;

import java.util.ArrayList;
import java.util.List;

public class InAppWebViewSettings {
    public boolean useShouldOverrideUrlLoading;
    public boolean useShouldInterceptRequest;
    public boolean useOnRenderProcessGone;
    public boolean disableDefaultErrorPage;
    public List<String> resourceCustomSchemes = new ArrayList<>();
}
