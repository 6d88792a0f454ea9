/* Stand-in for the flutter_inappwebview plugin's URLRequest (a request as the plugin hands it to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

import java.util.Map;

public class URLRequest {
    @Nullable
    private final String url;
    @Nullable
    private final String method;
    @Nullable
    private final byte[] body;
    @Nullable
    private final Map<String, String> headers;

    public URLRequest(@Nullable String url, @Nullable String method, @Nullable byte[] body, @Nullable Map<String, String> headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }
}
