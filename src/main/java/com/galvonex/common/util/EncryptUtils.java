package com.galvonex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text: of a string (its UTF-8 bytes) or of a file's content. A null string
 * digests as the empty string.
 */
public final class EncryptUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncryptUtils() {
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * The MD5 of the text, lowercase hex.
     */
    public static String md5(String text) {
        return hex(md5Digest().digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
    }

    public static String encrypt(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String hashString(String text) {
        return md5(text);
    }

    /**
     * The MD5 of the file's content, uppercase hex; "" when it cannot be read.
     */
    public static String encryptMD5File2String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = md5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(digest.digest()).toUpperCase();
    }
}
