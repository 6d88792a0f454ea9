package com.valdetec.flutter_inappwebview_android.webview.inspect

/**
 * How a page sent a request: fetch(), XMLHttpRequest, a form, or a plain load (HTML).
 */
enum class WebViewRequestType {
    FETCH,
    XML_HTTP,
    FORM,
    HTML
}
