/* Stand-in for the Tencent Cloud AI SDK's shaded OkHttp (com.tencent.cloud.ai.network.okhttp3): hands on to the served OkHttp. */
package com.tencent.cloud.ai.network.okhttp3;

public final class MediaType {
    final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    public static MediaType parse(String value) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(value);
        return type == null ? null : new MediaType(type);
    }
}
