package com.dornemex.xuntong.lightapp.runtime.sa.stream;

import java.nio.charset.Charset;

/**
 * Encodes text for the light-app runtime's streams.
 */
public final class StringCodingUtils {

    private StringCodingUtils() {
    }

    /**
     * The text's bytes in the charset; a null charset means the platform's default.
     */
    public static byte[] getBytes(String text, Charset charset) {
        return charset == null ? text.getBytes(Charset.defaultCharset()) : text.getBytes(charset);
    }
}
