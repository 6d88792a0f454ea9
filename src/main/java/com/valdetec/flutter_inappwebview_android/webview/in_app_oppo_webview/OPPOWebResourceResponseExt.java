/*
 * Copies a kernel WebResourceResponse into the app's WebResourceResponseExt. It reads the mime
 * type, encoding, status code, reason phrase and headers, and turns the response's data into a
 * byte array through Util.readAllBytes.
 */
package com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.browser.export.webview.WebResourceResponse;
import com.valdetec.flutter_inappwebview_android.Util;
import com.valdetec.flutter_inappwebview_android.types.WebResourceResponseExt;

import java.util.Map;

public class OPPOWebResourceResponseExt extends WebResourceResponseExt {

    /**
     * Every argument may be null, and each is passed to the base type unchanged.
     */
    public OPPOWebResourceResponseExt(@Nullable String mimeType, @Nullable String encoding, @Nullable Integer statusCode, @Nullable String reasonPhrase, @Nullable Map<String, String> responseHeaders, @Nullable byte[] data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    public static OPPOWebResourceResponseExt fromWebResourceResponse(@NonNull WebResourceResponse response) {
        Integer statusCode = null;
        String reasonPhrase = null;

        statusCode = response.getStatusCode();
        reasonPhrase = response.getReasonPhrase();
        Map<String, String> responseHeaders = response.getResponseHeaders();

        // The body bytes are produced at conversion time from the response's data, after the
        // status and header fields have been read.
        return new OPPOWebResourceResponseExt(
                response.getMimeType(),
                response.getEncoding(),
                statusCode,
                reasonPhrase,
                responseHeaders,
                Util.readAllBytes(response.getData()));
    }
}
