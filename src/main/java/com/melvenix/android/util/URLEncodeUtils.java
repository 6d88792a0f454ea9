package com.melvenix.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Percent-encoding of text for URLs (UTF-8).
 */
public final class URLEncodeUtils {

    private URLEncodeUtils() {
    }

    /**
     * The text encoded for a URL query (spaces as "+"); "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The text decoded from URL encoding; the text itself when it is not validly encoded.
     */
    public static String decodeURL(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
