/* Stand-in for the Tencent Cloud AI SDK's shaded OkHttp (com.tencent.cloud.ai.network.okhttp3): hands on to the served OkHttp. */
package com.tencent.cloud.ai.network.okhttp3;

import java.io.Closeable;
import java.io.IOException;

public final class Response implements Closeable {
    private final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    public int code() {
        return delegate.code();
    }

    public String message() {
        return delegate.message();
    }

    public Body body() {
        return delegate.body() == null ? null : new Body(delegate.body());
    }

    @Override
    public void close() {
        delegate.close();
    }

    public static final class Body {
        private final okhttp3.ResponseBody body;

        Body(okhttp3.ResponseBody body) {
            this.body = body;
        }

        public String string() throws IOException {
            return body.string();
        }
    }
}
