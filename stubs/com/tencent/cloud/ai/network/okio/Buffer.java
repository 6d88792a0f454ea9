/* Stand-in for the Tencent Cloud AI SDK's shaded Okio (com.tencent.cloud.ai.network.okio): the types its Sink and Source name. */
package com.tencent.cloud.ai.network.okio;

import java.io.ByteArrayOutputStream;

/** Bytes in memory. */
public class Buffer {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public long size() {
        return bytes.size();
    }
}
