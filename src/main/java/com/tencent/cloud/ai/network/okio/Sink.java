/*
 * Okio-style write side: write takes byteCount bytes from a Buffer, with flush, close and a
 * Timeout.
 */
package com.tencent.cloud.ai.network.okio;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {

    void write(Buffer source, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
