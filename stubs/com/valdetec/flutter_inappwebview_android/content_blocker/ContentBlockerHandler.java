/* Stand-in for the flutter_inappwebview plugin's ContentBlockerHandler (blocks page resources by the rules Dart sets); no Dart side sets rules here, so it holds none and blocks nothing. */
package com.valdetec.flutter_inappwebview_android.content_blocker;

import androidx.annotation.Nullable;

import com.valdetec.flutter_inappwebview_android.types.WebResourceRequestExt;
import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.OnResourceResponseProcess;

import java.util.ArrayList;
import java.util.List;

public class ContentBlockerHandler {
    private final List<Object> ruleList = new ArrayList<>();

    public List<Object> getRuleList() {
        return ruleList;
    }

    /**
     * The response that replaces the request when a rule blocks it; null lets it load.
     */
    @Nullable
    public Object checkUrl(OnResourceResponseProcess<?> responseProcess, InAppWebViewInterface webView, WebResourceRequestExt request) {
        return checkUrl(responseProcess, webView, request, null);
    }

    @Nullable
    public Object checkUrl(OnResourceResponseProcess<?> responseProcess, InAppWebViewInterface webView, WebResourceRequestExt request,
                           @Nullable String contentType) {
        return null;
    }
}
