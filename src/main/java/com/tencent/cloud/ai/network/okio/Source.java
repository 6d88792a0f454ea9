/*
 * Read-side counterpart of Sink: read fills a Buffer, with a Timeout and close.
 */
package com.tencent.cloud.ai.network.okio;

import java.io.Closeable;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close();
}
