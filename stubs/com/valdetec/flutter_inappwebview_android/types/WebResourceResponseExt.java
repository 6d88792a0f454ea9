/* Stand-in for the flutter_inappwebview plugin's WebResourceResponseExt (a web response as the plugin hands it to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

import java.util.Map;

public class WebResourceResponseExt {
    @Nullable
    private final String contentType;
    @Nullable
    private final String contentEncoding;
    @Nullable
    private final Integer statusCode;
    @Nullable
    private final String reasonPhrase;
    @Nullable
    private final Map<String, String> headers;
    @Nullable
    private final byte[] data;
    /**
     * A local file holding the body; only a Dart answer names one, and none runs here.
     */
    @Nullable
    private String filePath;

    public WebResourceResponseExt(@Nullable String contentType, @Nullable String contentEncoding, @Nullable Integer statusCode,
                                  @Nullable String reasonPhrase, @Nullable Map<String, String> headers, @Nullable byte[] data) {
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.headers = headers;
        this.data = data;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Nullable
    public String getContentEncoding() {
        return contentEncoding;
    }

    @Nullable
    public Integer getStatusCode() {
        return statusCode;
    }

    @Nullable
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }
}
