package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a bridge call of the form {@code scheme:function:callbackId:params} (params URL-encoded,
 * see BaseJsRequest) as a Uri: the function is the first path segment, the callback id the port
 * and the params the query.
 */
public final class XuntongParseUtil {

    private XuntongParseUtil() {
    }

    /**
     * @return null when the call has no function and callback id, or the callback id is not a
     * number
     */
    public static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] parts = url.split(":", 4);
        if (parts.length < 3 || TextUtils.isEmpty(parts[1]) || !TextUtils.isDigitsOnly(parts[2])
                || TextUtils.isEmpty(parts[2])) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme(parts[0])
                .encodedAuthority("localhost:" + parts[2])
                .appendPath(parts[1]);
        if (parts.length > 3 && !TextUtils.isEmpty(parts[3])) {
            builder.encodedQuery(parts[3]);
        }
        return builder.build();
    }
}
