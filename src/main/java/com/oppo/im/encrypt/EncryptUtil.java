package com.oppo.im.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of raw bytes under a key given as text (16, 24 or 32 UTF-8 bytes).
 */
public final class EncryptUtil {
    private EncryptUtil() {
    }

    /** A missing or unusable key, or bad input, throws IllegalStateException. */
    private static byte[] run(int mode, byte[] data, String key) {
        if (key == null) {
            throw new IllegalStateException("no key");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
