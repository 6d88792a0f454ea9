/*
 * Adapts the kernel's request types into the app's WebResourceRequestExt. Both static factories
 * copy the URL, headers, redirect, gesture and main-frame flags, and the method. One reads a
 * kernel WebResourceRequest through the six-argument constructor. The other reads an inspected
 * WebViewOppoRequest, which also supplies a body and so uses the seven-argument constructor.
 */
package com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.heytap.browser.export.webview.WebResourceRequest;
import com.valdetec.flutter_inappwebview_android.types.WebResourceRequestExt;
import com.valdetec.flutter_inappwebview_android.webview.inspect.WebViewOppoRequest;

import java.util.Map;

public class OPPOWebResourceRequestExt extends WebResourceRequestExt {

    public OPPOWebResourceRequestExt(@NonNull String url, Map<String, String> requestHeaders, boolean isRedirect, boolean hasGesture, boolean isForMainFrame, String method) {
        super(url, requestHeaders, isRedirect, hasGesture, isForMainFrame, method);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static OPPOWebResourceRequestExt fromWebResourceRequest(@NonNull WebResourceRequest request) {
        boolean isRedirect = request.isRedirect();
        // String.valueOf turns a null URL into the text "null" instead of throwing.
        return new OPPOWebResourceRequestExt(String.valueOf(request.getUrl()), request.getRequestHeaders(), isRedirect,
                request.hasGesture(), request.isForMainFrame(), request.getMethod());
    }
    public OPPOWebResourceRequestExt(@NonNull String url, Map<String, String> requestHeaders, boolean isRedirect, boolean hasGesture, boolean isForMainFrame, String method, String body) {
        super(url, requestHeaders, isRedirect, hasGesture, isForMainFrame, method, body);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static OPPOWebResourceRequestExt fromWebResourceRequest(@NonNull WebViewOppoRequest request) {
        boolean isRedirect = request.isRedirect();
        // getUrl() must not return null here, because toString is called on it directly.
        return new OPPOWebResourceRequestExt(request.getUrl().toString(), request.getHeaders(), isRedirect,
                request.getHasGesture(), request.isForMainFrame(), request.getMethod(),request.getBody());

    }
}
