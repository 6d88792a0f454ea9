/*
 * Forwards each call unchanged to android.util.Base64, so the output, the meaning of the flags and
 * the IllegalArgumentException on bad decode input all come from the platform class.
 */
package com.oppo.im.encrypt;

/**
 * Base64 text of bytes; the flags are android.util.Base64's.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
