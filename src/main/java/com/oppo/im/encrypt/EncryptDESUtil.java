/*
 * Hashes and enciphers text, always through its UTF-8 bytes. stringToMD5 renders an MD5 digest as
 * 32 hex characters, and stringToMD516Bit takes a slice of that text. encryptDES and decryptDES
 * both build their cipher in one helper, so the key handling and the DES/ECB/PKCS5Padding
 * transformation are the same in each direction.
 */
package com.oppo.im.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * MD5 digests (hex) for request signs, and DES (ECB, PKCS5 padding, Base64 text) for the
 * bodies exchanged with the company gateway under a shared key.
 */
public final class EncryptDESUtil {
    private EncryptDESUtil() {
    }

    /** Lower-case hex MD5 of the UTF-8 text (32 characters). */
    public static String stringToMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops a negative byte from widening with its sign, and %02x
                // pads, so every byte gives exactly two characters: 10 gives "0a" and -1 gives
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The middle 16 characters of the 32-character MD5. */
    public static String stringToMD516Bit(String text) {
        // Indexes 8 through 23: sixteen characters, dropping eight at each end.
        return stringToMD5(text).substring(8, 24);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // DESKeySpec takes only the first 8 UTF-8 bytes of the key and throws InvalidKeyException
        // when there are fewer.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES")
            .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher;
    }

    public static String encryptDES(String data, String key) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptDES(String data, String key) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
