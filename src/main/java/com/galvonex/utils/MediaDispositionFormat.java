/*
 * Pulls a file name from a Content-Disposition header value, and an extension from a file name.
 * Each semicolon-separated part mentioning filename is tried as an RFC 5987 filename* value, then
 * as a plain filename value; the first non-empty decoded name wins, and null means none did.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.galvonex.common.util.UriUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;

public class MediaDispositionFormat {
    /**
     * Group 1 captures an optional opening quote and \1 demands the same closing one, so group 2
     * holds the name without quotes; the $ anchor allows only trailing spaces after it.
     */
    private static final Pattern FILENAME_PATTERN =
            PatternUtils.compileWithFlags("\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * Same shape, but requires filename* with the asterisk, which the plain pattern never matches
     * since it needs = or spaces right after filename.
     */
    private static final Pattern FILENAME_STAR_PATTERN =
            PatternUtils.compileWithFlags("\\s*filename\\*\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    public static String getExtension(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            int index = filename.lastIndexOf(".");
            // index > 0 skips a leading dot, so .bashrc gives null, a.tar.gz gives gz and a. gives
            // an empty string.
            if (index > 0) {
                return filename.substring(index + 1);
            }
        }
        return null;
    }

    public static String getFilename(String contentDisposition) {
        if (!TextUtils.isEmpty(contentDisposition)) {
            return parseFilename(contentDisposition);
        } else {
            return null;
        }
    }

    private static String decodeMimeName(String name) {
        try {
            return MimeUtility.decodeText(name);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String matchFilename(String input, Pattern pattern) {
        try {
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(2);
            }
        } catch (IllegalStateException ignore) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    private static String parseFilename(String contentDisposition) {
        if (!TextUtils.isEmpty(contentDisposition)) {
            for (String part : contentDisposition.split(";")) {
                if (part.contains("filename")) {
                    String filename = matchFilename(part, FILENAME_STAR_PATTERN);
                    if (filename != null) {
                        filename = filename.trim();
                        if (!TextUtils.isEmpty(filename)) {
                            // For example UTF-8''a%20b.txt splits into UTF-8, an empty language
                            // tag and a%20b.txt, which is then passed to UriUtils.decode with
                            // charset UTF-8.
                            String[] mimeCharsetAndEncodedFilename = filename.split("'");
                            if (mimeCharsetAndEncodedFilename.length >= 3) {
                                String mimeCharset = mimeCharsetAndEncodedFilename[0].trim();
                                String encodedFilename = mimeCharsetAndEncodedFilename[2].trim();
                                if (!TextUtils.isEmpty(mimeCharset) && !TextUtils.isEmpty(encodedFilename)) {
                                    filename = UriUtils.decode(encodedFilename, mimeCharset);
                                    if (!TextUtils.isEmpty(filename)) {
                                        // Everything from the last comma onward is dropped when
                                        // the comma is not the first character, so a.txt,x becomes
                                        // a.txt.
                                        int indexComma = filename.lastIndexOf(',');
                                        if (indexComma > 0) {
                                            filename = filename.substring(0, indexComma);
                                        }
                                        return filename;
                                    }
                                }
                            }
                        }
                    }

                    // Reached when filename* is absent or fails to decode; a part holding only
                    // filename* does not match here, so the loop moves on.
                    filename = matchFilename(part, FILENAME_PATTERN);
                    if (filename != null && !TextUtils.isEmpty(filename)) {
                        filename = filename.trim();
                        if (TextUtils.isEmpty(filename)) {
                            continue;
                        }
                        // The plain value goes through UriUtils.decode with UTF-8 and then
                        // MimeUtility.decodeText, so encoded-word forms are also accepted; a null
                        // or empty result skips to the next part.
                        filename = UriUtils.decode(filename, "UTF-8");
                        if (!TextUtils.isEmpty(filename)) {
                            filename = decodeMimeName(filename);
                        }
                        if (filename == null || filename.isEmpty()) {
                            continue;
                        }
                        int indexComma = filename.lastIndexOf(',');
                        if (indexComma > 0) {
                            filename = filename.substring(0, indexComma);
                        }
                        return filename;
                    }
                }
            }
        }
        return null;
    }
}
