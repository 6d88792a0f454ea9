package com.valdetec.flutter_inappwebview_android.webview;

/**
 * A web view of the plugin, as handed to the host app's bridge with each call.
 */
public interface InAppWebViewInterface {
}
