/* Stand-in for the Tencent Cloud AI SDK's shaded OkHttp (com.tencent.cloud.ai.network.okhttp3): hands on to the served OkHttp. */
package com.tencent.cloud.ai.network.okhttp3;

public final class Request {
    final okhttp3.Request delegate;

    private Request(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    public static final class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder post(RequestBody body) {
            builder.post(body.delegate);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
