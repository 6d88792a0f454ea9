/*
 * Provides helpers for Base64 text conversion, SHA-1 hex digests and RSA public-key encryption.
 * The Base64 and digest helpers catch failures, log them through SdkLogger and return an empty
 * string, or null for raw bytes, so a failure looks like empty output. encode passes its digest to
 * getFormattedText, and the string encrypt decodes its key before calling the byte-array encrypt,
 * which feeds the input through the cipher in chunks.
 */
package com.heytap.browser.utils;

import android.util.Base64;

import com.heytap.browser.internal.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {
    private static final String TAG = "EncryptUtils";

    /**
     * Lowercase hex characters, indexed by a 4-bit value from 0 to 15.
     */
    private final static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    public static String base64Decode(String value) {
        if (value != null) {
            try {
                byte[] decode = Base64.decode(value, Base64.DEFAULT);
                return new String(decode, StandardCharsets.UTF_8);
            } catch (Exception e) {
                SdkLogger.e(TAG, "base64Decode failed" + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Unlike base64Decode there is no null guard; any exception from decoding yields null.
     */
    public static byte[] base64DecodeToBytes(String value) {
        try {
            return Base64.decode(value, Base64.DEFAULT);
        } catch (Exception e) {
            SdkLogger.e(TAG, "base64Decode failed" + e.getMessage());
        }
        return null;
    }

    public static String base64Encode(String value) {
        if (value != null) {
            try {
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                byte[] base64Bytes = Base64.encode(bytes, Base64.DEFAULT);
                return new String(base64Bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                SdkLogger.e(TAG, "base64Encode failed" + e.getMessage());
            }
        }
        return "";
    }

    public static String encode(String urlString) {
        if (urlString == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Hashes the string's bytes in the platform default charset, not the UTF-8 used by the
            // Base64 helpers.
            md.update(urlString.getBytes());
            return getFormattedText(md.digest());
        } catch (Exception e) {
            SdkLogger.e(TAG, "encode failed", e);
        }
        return "";
    }

    /**
     * Each byte becomes two hex characters, high nibble first: for 0xA5, (-91 >> 4) & 0x0f is 10,
     * giving 'a', then 5, giving "a5". A 20-byte SHA-1 digest yields 40 characters.
     */
    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        for (int j = 0; j < len; j++) {
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    public static byte[] encrypt(String base64PublicKey, byte[] srcData) {
        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo encoding.
        byte[] keyByte = Base64.decode(base64PublicKey, Base64.NO_WRAP);
        return encrypt(keyByte, srcData);
    }

    /**
     * PKCS#1 v1.5 padding limits a block to the key size minus 11 bytes, so 117 bytes fit a
     * 1024-bit key.
     */
    private static final int ENCRYPT_BLOCK_MAX = 117;
    public static byte[] encrypt(byte[] publicKey, byte[] srcData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int inputLen = srcData.length;
            int offset = 0;
            byte[] cache;

            // For 300 input bytes, doFinal runs on 117, 117 and then 66 bytes, and the ciphertext
            // blocks are appended in order.
            while (inputLen - offset > 0) {
                if (inputLen - offset > ENCRYPT_BLOCK_MAX) {
                    cache = cipher.doFinal(srcData, offset, ENCRYPT_BLOCK_MAX);
                } else {
                    cache = cipher.doFinal(srcData, offset, inputLen - offset);
                }
                out.write(cache);
                // After the final short chunk this overshoots inputLen, which ends the loop.
                offset = offset + ENCRYPT_BLOCK_MAX;
            }

            // Returns the Base64 text of the joined ciphertext as bytes, not the raw ciphertext.
            String encodeStr = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            return encodeStr.getBytes();
        } catch (Exception e) {
            SdkLogger.e(TAG, "encrypt failed", e);
        } finally {
            SdkUtils.close(TAG, out);
        }
        return null;
    }
}
