/*
 * Builds the encrypted envelope for the decrypt service and decrypts the service's answer.
 * buildEncryptPacketJson puts the plaintext, key and IV into an inner JSON object and encrypts it
 * with AES-GCM. It also wraps the AES key with RSA under a fixed public key, adds a SHA-256 of the
 * key and an HMAC-SHA256 of the ciphertext, and nests everything in app, cms, pk, dek and payload
 * maps. The caller must keep the same key and IV and pass them to aesGcmDecrypt to read the reply.
 */
package com.galvonex.oppobiz.secret;

import com.google.gson.Gson;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.GsonBuilders;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * 前端加密工具类
 * 功能：RSA 加密 AES 密钥、AES-GCM 加密负载、HMAC-SHA256 校验
 */
public class OppoSecurityUtils {

    /**
     * AES/GCM/NoPadding 解密
     * @param cipherText 解密数据
     * @param aesKey 已解密的 AES 密钥
     * @param iv     GCM 向量
     */
    public static String aesGcmDecrypt(String cipherText, byte[] aesKey, byte[] iv) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(aesKey, "AES");

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag must be the last 16 bytes of the decoded input. A wrong key, a wrong IV
        // or altered data makes doFinal throw instead of returning text.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
        byte[] plaintextBytes = cipher.doFinal(EncodeUtils.decode(cipherText));
        return new String(plaintextBytes);
    }

    public static String aesGcmEncrypt(String text, byte[] aesKey, byte[] iv) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(aesKey, "AES");

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The output is the plaintext length plus a 16-byte tag. For example, 10 UTF-8 bytes
        // become 26 cipher bytes before encoding.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec);
        // 加密并拼接密文+认证标签
        byte[] cipherBytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // 编码后输出（用于传输）
        return EncodeUtils.encodeBytes(cipherBytes);
    }

    /**
     * 生成 GCM 模式初始化向量 IV（12字节，推荐长度）
     */
    public static byte[] generateGcmIv() {
        // A 96-bit random value, created fresh for each call. The same bytes must be reused to
        // decrypt anything encrypted with them.
        byte[] iv = new byte[12];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        return iv;
    }

    /**
     * 生成 AES-256 密钥（32字节）
     */
    public static byte[] generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // A 256-bit key is 32 bytes. The fallback also yields 32 bytes, so the declared
            // dek_bit_length of 256 holds either way.
            keyGen.init(256);
            SecretKey secretKey = keyGen.generateKey();
            return secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            // 异常兜底，使用随机生成的 32 字节密钥
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            return key;
        }
    }


    /**
     * 计算 HMAC-SHA256 校验值
     */
    public static String hmacSha256(byte[] data, byte[] aesKey) throws Exception {
        Mac hmacSha256 = Mac.getInstance("HmacSHA256");
        // The AES key doubles as the HMAC key. The 32-byte MAC is returned in EncodeUtils'
        // encoding.
        SecretKeySpec keySpec = new SecretKeySpec(aesKey, "HmacSHA256");
        hmacSha256.init(keySpec);
        byte[] hmacBytes = hmacSha256.doFinal(data);
        return EncodeUtils.encodeBytes(hmacBytes);
    }

    public static String buildEncryptPacketJson(String plaintext, byte[] aesKey, byte[] iv) throws Exception {
        // ------------------- 第一个JSON对象：明文
        JSONObject textData = new JSONObject();
        // The inner object carries the data together with the encoded key and IV, giving a shape
        // such as {"data":...,"key":...,"iv":...}.
        textData.put("data", plaintext);
        textData.put("key", EncodeUtils.encodeBytes(aesKey));
        textData.put("iv", EncodeUtils.encodeBytes(iv));
        // 转为JSON字符串（紧凑无空格）
        String textDataJson = textData.toString();
        YZJLog.error(SecretDataManager.LOG_TAG, "build encrypt packet");

        // ------------------- 第一层：顶层对象 -------------------
        Map<String, Object> topLayer = new HashMap<>(8);
        // These fixed values repeat the defaults declared in the envelope class. Because HashMap
        // is used, key order in the output follows hashing, not insertion order.
        topLayer.put("app", "your-app-name");
        topLayer.put("parse_payload", "1");

        // ------------------- 第二层：cms对象 -------------------
        Map<String, Object> cmsLayer = new HashMap<>(8);
        cmsLayer.put("version", "1");
        cmsLayer.put("work_mode", "mode_envelope_rsa");
        cmsLayer.put("app_name", "your-app-name");

        // pk 层（公钥信息）
        Map<String, Object> pkLayer = new HashMap<>(8);
        pkLayer.put("pk_type", "rsa");
        pkLayer.put("pk_bit_length", 2048);
        // This fixed value is sent exactly as written; it is not computed from the key used below.
        pkLayer.put("pk_hash_value", "d0496048cd63f28df5d05b6fa3a9996146f48b7d2445e675f8e129d926f63c78");
        cmsLayer.put("pk", pkLayer);

        // ------------------- dek 层（数据加密密钥）-------------------
        byte[] dekKey = aesKey;
        // 对明文的aes加密的密钥，计算dek_plain_hash_value
        String dekPlainHashValue = EncodeUtils.encodeBytes(DigestUtils.sha256(dekKey));
        // RSA加密dek_key得到encrypted_dek（动态生成，不可写死）
        String encryptedDek = rsaEncrypt(dekKey,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1jAOEgTZMB6vJ50q+xsDNOP+wFmTcpnPmswBoNd4tn3kQWHcrLN36nRp6V+mvUWeu0jg4aX08+70pn203E++tFTTYPnAy69jiQGtuPDLfmIhMNV9qtiTTeAAv+ikx+oQSB5tbBqPZp0uWGOHVbtcx9NZeJaAdlttZSQkKGblaSesJKwTV647bDDhznAI//kv4y1saa+V8b1leA9jkrDn1VyfjROQuJkjnHuAGAgbjm/1v967g78G/d/S7cSCcX8ExkEiF0PYjcKGb0pRkH18UMRvUYAQB3/0oqoxXNNSvoOPsw/Er6qwdihO5YOn6AxJ/cQRLThhf+MMpUB0RLw2HQIDAQAB");

        Map<String, Object> dekLayer = new HashMap<>(8);
        // A dek_bit_length of 256 matches the 32-byte key that generateAesKey returns.
        dekLayer.put("dek_enc_cipher_suite", "RSA/None/PKCS1Padding");
        dekLayer.put("dek_bit_length", 256);
        dekLayer.put("dek_plain_hash_value", dekPlainHashValue);
        dekLayer.put("encrypted_dek", encryptedDek);
        cmsLayer.put("dek", dekLayer);

        // ------------------- payload 层（业务负载）-------------------
        Map<String, Object> payloadLayer = new HashMap<>(8);
        payloadLayer.put("payload_cipher_suite", "AES/GCM/NoPadding");
        payloadLayer.put("payload_iv", EncodeUtils.encodeBytes(iv));
        // The same IV is both sent in payload_iv and used to encrypt the inner JSON.
        String encryptedPayload = aesGcmEncrypt(textDataJson, aesKey, iv);
        payloadLayer.put("encrypted_payload", encryptedPayload);

        // The MAC covers the decoded ciphertext bytes, including the GCM tag, not the encoded
        // string or the plaintext.
        byte[] hmacSrc = EncodeUtils.decode(encryptedPayload);
        String hmacSha256Result = hmacSha256(hmacSrc, aesKey);
        payloadLayer.put("encrypted_payload_hmac", hmacSha256Result);
        cmsLayer.put("payload", payloadLayer);

        // ------------------- 组装完整JSON（无多余空格）-------------------
        topLayer.put("cms", cmsLayer);
        Gson gson = GsonBuilders.getHtmlNoEscapingGson();
        return gson.toJson(topLayer);
    }


    /**
     * RSA 加密
     *
     * @param encryptData 需要加密的数据
     * @param publicKey   公钥
     */
    public static String rsaEncrypt(byte[] encryptData, String publicKey) throws Exception {
        // The key string is decoded into X.509 public-key bytes. With a 2048-bit key and PKCS#1
        // v1.5 padding, input can be up to 245 bytes, so a 32-byte key fits, and the output is 256
        // bytes. Random padding makes the output different on each call.
        byte[] publicKeyBytes = EncodeUtils.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        return EncodeUtils.encodeBytes(cipher.doFinal(encryptData));
    }

}
