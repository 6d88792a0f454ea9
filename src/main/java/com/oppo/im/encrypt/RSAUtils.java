/*
 * Provides AES and RSA helpers that turn strings and bytes into Base64 ciphertext and back. The
 * AES pair derives its key by seeding a SecureRandom with the password bytes and drawing a key
 * from a KeyGenerator, so an encrypt and decrypt pair depends on that derivation. The RSA path
 * parses a Base64 X.509 public key, runs a Cipher built from the shared transformation, and
 * Base64-encodes the result. The transformation and Base64 mode are static settings read on every
 * RSA call, so init must run before those calls for custom values to apply. Failures are caught
 * and returned as null.
 */
package com.oppo.im.encrypt;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class RSAUtils {

    /**
     * Cipher transformation that processData uses for each RSA call; init replaces it.
     */
    private static String sTransform = "RSA/ECB/PKCS1Padding";
    /**
     * Flag passed to this package's Base64 class both when decoding the public key string and when
     * encoding RSA output, so a key string and the results share one mode.
     */
    private static int sBase64Mode = 2;

    /**
     * Rebuilds a 128-bit AES key from the password-seeded SecureRandom and decrypts with the
     * provider's default AES mode. The plaintext is decoded with the platform charset.
     */
    private static String aesDecryptByBytes(byte[] encryptBytes, String decryptKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128, new SecureRandom(decryptKey.getBytes()));
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kgen.generateKey().getEncoded(), "AES"));
        byte[] decryptBytes = cipher.doFinal(encryptBytes);
        return new String(decryptBytes);
    }

    /**
     * Base64解码后用AES解密
     *
     * @param encryptStr
     * @param decryptKey
     * @return
     */
    public static String aesDecryptToString(String encryptStr, String decryptKey) {
        String returnStr = null;
        try {
            // Null or empty input skips decryption and returns null. Any exception, such as bad
            // padding from a wrong key, also yields null.
            if (!TextUtils.isEmpty(encryptStr))
                returnStr = aesDecryptByBytes(base64Decode(encryptStr), decryptKey);
        } catch (Exception e) {
        }
        return returnStr;
    }


    /**
     * 用AES对称加密算法，密码为code
     *
     * @param originalStr 要加密的字符串
     * @param encryptKey  加密用的秘钥
     */
    public static String aesEncryptToString(String originalStr, String encryptKey) {
        String aesEncryptStr = null;
        try {
            //构造密钥生成器，指定为AES算法
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            //根据secretKey内容生成密钥，且密钥长度为256
            keygen.init(256, new SecureRandom(encryptKey.getBytes()));
            Cipher cipher = Cipher.getInstance("AES");//创建密码器
            //用密钥初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keygen.generateKey().getEncoded(), "AES"));
            //按utf-8编码
            byte[] aesEncrypt = cipher.doFinal(originalStr.getBytes("utf-8"));
            // Encodes with flag 0 rather than sBase64Mode. Any failure, including a null
            // originalStr or encryptKey, leaves the result null.
            aesEncryptStr = Base64.encodeToString(aesEncrypt, 0);
        } catch (Exception e) {
        }
        return aesEncryptStr;
    }

    /**
     * String的字符串转换成byte[]
     *
     * @param base64
     * @return byte[]
     */
    private static byte[] base64Decode(String base64) throws Exception {
        // Returns null for null or empty input instead of decoding.
        if (TextUtils.isEmpty(base64))
            return null;
        return Base64.decode(base64, 0);
    }

    /**
     * byte[]做Base64编码生成String的字符串
     *
     * @param bytes
     * @return String
     */
    private static String base64Encode(byte[] bytes) {
        return Base64.encode(bytes, 0).toString();
    }

    /**
     * 公钥加密
     *
     * @param encryptedBytes
     * @param publicKeyStr
     * @return
     */
    public static String encryptDataByPublicKey(byte[] encryptedBytes, String publicKeyStr) {
        // keyStrToPublicKey returns null when the string does not decode to a valid X.509 RSA key.
        PublicKey publicKey = RSAUtils.keyStrToPublicKey(publicKeyStr);
        // The caller's bytes are encrypted here, not decrypted. With the default PKCS#1
        // transformation the input must be at least 11 bytes shorter than the modulus, e.g. at
        // most 117 bytes for a 1024-bit key. Otherwise doFinal fails and null is returned.
        byte[] decryptedBytes = processData(encryptedBytes, publicKey, Cipher.ENCRYPT_MODE);
        if (decryptedBytes == null)
            return null;
        String decryptedStr = Base64.encodeToString(decryptedBytes, sBase64Mode);
        return decryptedStr;
    }

    /**
     * @param keySize 生成多大的秘钥
     * @return 一个秘钥对
     */
    public static KeyPair generateRSAKeyPair(int keySize) {
        KeyPair keyPair = null;
        try {
            // A missing RSA algorithm yields null. An unsupported keySize makes initialize throw
            // InvalidParameterException, which this catch does not handle.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(keySize);
            keyPair = keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {

        }
        return keyPair;
    }

    /**
     * 初始化参数
     *
     * @param transform  加密算法,{@link Cipher#getInstance(String)}
     * @param base64Mode base64模式 {@link Base64#encode(byte[], int)}
     */
    public static void init(String transform, int base64Mode) {
        // Changes every later RSA call in the process, including how public key strings are
        // decoded.
        RSAUtils.sTransform = transform;
        RSAUtils.sBase64Mode = base64Mode;
    }


    public static PublicKey keyStrToPublicKey(String keyStr) {
        // Decoding uses sBase64Mode, so the key string must be encoded in that same mode.
        byte[] keyBytes = Base64.decode(keyStr, sBase64Mode);
        KeyFactory keyFactory;
        PublicKey publicKey = null;
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            // Malformed key bytes or a missing RSA provider leave publicKey null.
            publicKey = keyFactory.generatePublic(keySpec);

        } catch (NoSuchAlgorithmException e) {

        } catch (InvalidKeySpecException e) {

        }
        return publicKey;
    }

    private static byte[] processData(byte[] input, Key key, int opmode) {
        byte[] output = null;
        try {
            // A new Cipher is built from the current sTransform on each call. Each listed crypto
            // exception makes the result null.
            Cipher cipher = Cipher.getInstance(sTransform);
            cipher.init(opmode, key);
            output = cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {

        } catch (NoSuchPaddingException e) {

        } catch (BadPaddingException e) {

        } catch (IllegalBlockSizeException e) {

        } catch (InvalidKeyException e) {

        }
        return output;
    }
}
