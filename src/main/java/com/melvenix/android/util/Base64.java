package com.melvenix.android.util;

/**
 * Base64 (RFC 4648, standard alphabet) without line breaks.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * The bytes of the text; line breaks and white space in it are skipped.
     *
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
