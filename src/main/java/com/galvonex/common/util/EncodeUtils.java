package com.galvonex.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding of text (UTF-8), and Base64 of bytes.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * The text URL-encoded in UTF-8, for a query value; "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeUrl(String url) {
        return encode(url);
    }

    /**
     * The bytes as Base64 text (no line breaks).
     */
    public static String encodeBytes(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The bytes of a Base64 text; empty when it is not Base64.
     */
    public static byte[] decode(String base64) {
        if (base64 == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static byte[] base64Decode(String base64) {
        return decode(base64);
    }
}
