package com.galvonex.euterpelib.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the audio library.
 */
public final class IoUtil {

    private IoUtil() {
    }

    /** Closes the stream, ignoring null and any error. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is being given up
        }
    }
}
