/* Stand-in for the Tencent Cloud AI SDK's shaded OkHttp (com.tencent.cloud.ai.network.okhttp3): hands on to the served OkHttp. */
package com.tencent.cloud.ai.network.okhttp3;

public final class RequestBody {
    final okhttp3.RequestBody delegate;

    private RequestBody(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static RequestBody create(MediaType type, String content) {
        return new RequestBody(okhttp3.RequestBody.create(content, type == null ? null : type.delegate));
    }
}
