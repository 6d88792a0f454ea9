package com.melvenix.android.util;

import org.json.JSONArray;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks and formatting used across the app. Every check accepts null.
 */
public final class StringUtils {

    private static final Pattern HTTP_URL = Pattern.compile("^https?://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_SIZE = Pattern.compile("(\\d+(?:\\.\\d+)?\\s*(?:[KMGT]?B))", Pattern.CASE_INSENSITIVE);
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,20}$");
    private static final Pattern ENGLISH_TEXT = Pattern.compile("^[A-Za-z][A-Za-z .'\\-]*$");
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private StringUtils() {
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * "" for null, otherwise the text itself.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * A byte count given as text, in the largest unit that keeps it at 1 or more, with at most
     * one decimal: "1536" gives "1.5KB", "0" gives "0B". Text that is not a number gives "".
     */
    public static String formatFileSize(String bytes) {
        if (isBlank(bytes)) {
            return "";
        }
        double size;
        try {
            size = Double.parseDouble(bytes.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (size < 0) {
            return "";
        }
        int unit = 0;
        while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0 || size == Math.floor(size)) {
            return String.format(Locale.US, "%d%s", (long) size, SIZE_UNITS[unit]);
        }
        return String.format(Locale.US, "%.1f%s", size, SIZE_UNITS[unit]);
    }

    /**
     * The same for a byte count given as a number.
     */
    public static String formatFileSize(long bytes) {
        return formatFileSize(String.valueOf(bytes));
    }

    /**
     * The last file size written in the text ("12KB", "3.5 MB"), or "" when it holds none.
     */
    public static String extractFileSize(String text) {
        if (isEmpty(text)) {
            return "";
        }
        Matcher matcher = FILE_SIZE.matcher(text);
        String found = "";
        while (matcher.find()) {
            found = matcher.group(1);
        }
        return found;
    }

    /**
     * Whether the text is an http or https address.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && HTTP_URL.matcher(url.trim()).matches();
    }

    /**
     * Whether every character is full width (CJK and full-width forms); false for empty text.
     */
    public static boolean isFullWidth(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Latin-1 and the half-width katakana/hangul block are half width.
            if (c <= 0xFF || (c >= 0xFF61 && c <= 0xFFDC) || (c >= 0xFFE8 && c <= 0xFFEE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the character is a CJK ideograph.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    public static boolean containsChinese(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the text is a name in Latin letters: letters, spaces, dots, hyphens and apostrophes,
     * starting with a letter.
     */
    public static boolean isEnglishText(String str) {
        return str != null && ENGLISH_TEXT.matcher(str.trim()).matches();
    }

    /**
     * Whether the text is made of ASCII digits only; false for empty text.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * True unless the text is a phone number: 5 to 20 digits, an optional leading '+', spaces
     * and dashes ignored.
     */
    public static boolean isInvalidPhoneNumber(String phone) {
        if (isBlank(phone)) {
            return true;
        }
        return !PHONE.matcher(phone.replaceAll("[\\s-]", "")).matches();
    }

    /**
     * The elements of the array joined by commas, e.g. ["a","b"] gives "a,b"; "" for null or an
     * empty array. Null elements are left out.
     */
    public static String jsonArrayToString(JSONArray array) {
        if (array == null || array.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (array.isNull(i)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(array.opt(i));
        }
        return sb.toString();
    }
}
