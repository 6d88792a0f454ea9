/*
 * Wraps an OkHttp response body so that each read through source() reports the URL, the running
 * byte count and the declared length to a ResponseProgressListener. Type and length are passed
 * through unchanged from the wrapped body.
 */
package com.melvenix.android.integration;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Progress ResponseBody
 */
public class OkHttpProgressResponseBody extends ResponseBody {
    private final HttpUrl url;
    private final ResponseBody body;
    private final ResponseProgressListener progressListener;

    private BufferedSource bufferedSource;

    public OkHttpProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgressListener progressListener){
        this.url = url;
        this.body = responseBody;
        this.progressListener = progressListener;
    }

    private Source wrapSource(Source source){
        return new ForwardingSource(source) {
            // Running total across all reads of this body, updated before each report.
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long tempReaded = super.read(sink, byteCount);
                // End of stream (-1) adds nothing but still reports, so the final call carries the
                // full count.
                bytesRead += (tempReaded != -1 ? tempReaded : 0);
                if (progressListener != null) {
                    progressListener.onProgress(url, bytesRead, body.contentLength());
                }
                return tempReaded;
            }
        };
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // Wrapped once and cached, so repeated source() calls share one counter instead of
        // restarting at zero.
        if(bufferedSource == null){
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }
}
