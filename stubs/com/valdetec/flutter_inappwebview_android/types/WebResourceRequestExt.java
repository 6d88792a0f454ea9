/* Stand-in for the flutter_inappwebview plugin's WebResourceRequestExt (a web request as the plugin hands it to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class WebResourceRequestExt {
    @NonNull
    private final String url;
    @Nullable
    private final Map<String, String> headers;
    private final boolean isRedirect;
    private final boolean hasGesture;
    private final boolean isForMainFrame;
    private final String method;
    @Nullable
    private final String body;

    public WebResourceRequestExt(@NonNull String url, @Nullable Map<String, String> headers, boolean isRedirect,
                                 boolean hasGesture, boolean isForMainFrame, String method) {
        this(url, headers, isRedirect, hasGesture, isForMainFrame, method, null);
    }

    public WebResourceRequestExt(@NonNull String url, @Nullable Map<String, String> headers, boolean isRedirect,
                                 boolean hasGesture, boolean isForMainFrame, String method, @Nullable String body) {
        this.url = url;
        this.headers = headers;
        this.isRedirect = isRedirect;
        this.hasGesture = hasGesture;
        this.isForMainFrame = isForMainFrame;
        this.method = method;
        this.body = body;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    @Nullable
    public String getBody() {
        return body;
    }
}
