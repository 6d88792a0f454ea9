/*
 * Wraps another request body and reports upload progress to a listener as a percentage while
 * OkHttp writes it. writeTo routes the delegate's bytes through a counting sink. After each chunk,
 * the sink divides the running total by contentLength and calls onProgress. Length and media type
 * come from the delegate.
 */
package com.galvonex.networksdk.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody body;
    private ProgressSink sink;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }


    @Override
    public long contentLength() throws IOException {
        // If the delegate's length lookup throws, the RequestBody default of -1, meaning unknown,
        // is used.
        long contentLength = -1;
        try {
            contentLength = body.contentLength();
        } catch (Exception e) {
            contentLength = super.contentLength();
        }
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // A fresh sink per write restarts the count at zero when OkHttp writes the body again.
        sink = new ProgressSink(bufferedSink);
        BufferedSink progressSink = Okio.buffer(sink);
        body.writeTo(progressSink);
        // Flushing pushes bytes still held in the Okio buffer down to the counting sink; without
        // it the tail of the body would not be sent or counted.
        progressSink.flush();
    }

    private class ProgressSink extends ForwardingSink {
        private long totalWritten = 0;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (listener != null) {
                totalWritten += byteCount;
                // For example, 512 of 2048 bytes gives 25. An unknown length of -1 makes the value
                // negative, which is reported as 0.
                int progress = (int) (((float) totalWritten) / contentLength() * 100);
                if (progress < 0 || progress > 100) {
                    progress = 0;
                }
                listener.onProgress(progress);
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
