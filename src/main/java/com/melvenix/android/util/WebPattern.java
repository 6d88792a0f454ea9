package com.melvenix.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The patterns that find links and phone numbers in message text.
 */
public class WebPattern {

    /** A web address, with or without its scheme (www.example.com, https://example.com/a). */
    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;

    public static final Pattern WEB_URL = WEB_URL_PATTERN;

    /** An address that starts with http:// or https://. */
    public static final Pattern URL_PATTERN = Pattern.compile("^(?i)https?://\\S+");

    /**
     * A mobile number (11 digits starting with 1, optionally +86) or a landline with area code
     * (0xx-xxxxxxxx), not part of a longer run of digits.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile(
            "(?<!\\d)(?:(?:\\+?86[- ]?)?1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
}
