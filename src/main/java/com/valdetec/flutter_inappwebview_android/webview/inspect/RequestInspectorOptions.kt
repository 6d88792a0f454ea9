/*
 * Holds extra JavaScript to inject, which is empty by default.
 */
package com.valdetec.flutter_inappwebview_android.webview.inspect

data class RequestInspectorOptions @JvmOverloads constructor(
    val extraJavaScriptToInject: String = ""
)
