/* Stand-in for the Tencent Cloud AI SDK's shaded OkHttp (com.tencent.cloud.ai.network.okhttp3): hands on to the served OkHttp. */
package com.tencent.cloud.ai.network.okhttp3;

import java.io.IOException;

public final class OkHttpClient {
    private final okhttp3.OkHttpClient delegate = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(delegate.newCall(request.delegate));
    }

    public static final class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public Response execute() throws IOException {
            return new Response(call.execute());
        }
    }
}
