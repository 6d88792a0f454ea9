/*
 * Encrypts and decrypts strings with AES in ECB mode without padding, using a key made from the
 * UTF-8 bytes of a string cut or zero-filled to 16 bytes. encrypt zero-pads the data to whole
 * 16-byte blocks and returns Base64; decryptBase64 reverses this by Base64-decoding, decrypting
 * and dropping every NUL character. Each method logs and returns null when anything throws.
 */
package com.dornemex.eas.eclite.ui.utils;

import androidx.annotation.Nullable;

import com.galvonex.logsdk.YZJLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * 使用 AES-128-ECB 解密，key截取或补齐为16字节
     * */
    @Nullable
    private static String decryptWithKey(byte[] encryptedDataBytes, String keyStr) {
        try {
            // 设置密钥和加密算法
            byte[] keyBytes = keyStr.getBytes(StandardCharsets.UTF_8);
            // Longer keys are cut and shorter ones filled with zero bytes: a 20-byte key keeps its
            // first 16 bytes, a 5-byte key gets 11 zeros appended.
            keyBytes = Arrays.copyOf(keyBytes, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // With NoPadding the input must be a multiple of 16 bytes; otherwise doFinal throws
            // and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // 进行解密
            byte[] decryptedBytes = cipher.doFinal(encryptedDataBytes);
            String decryptedData = new String(decryptedBytes, StandardCharsets.UTF_8);
            // 去除补齐的填充字符
            decryptedData = decryptedData.replace("\0", "");
            return decryptedData;
        } catch (Exception ex) {
            YZJLog.error("数据解密失败", ex.getMessage());
        }
        return null;
    }

    /**
     * 解密base64字符串
     */
    @Nullable
    public static String decryptBase64(String destStr, String keyStr) {
        try {
            byte[] destStrBytes = destStr.getBytes(StandardCharsets.UTF_8);
            // The basic decoder throws on line breaks or other characters outside the alphabet;
            // the exception is caught below and null is returned.
            byte[] base64Bytes = java.util.Base64.getDecoder().decode(destStrBytes);
            return decryptWithKey(base64Bytes, keyStr);
        } catch (Exception ex) {
            YZJLog.error("数据解密失败，dest=" + destStr, ex.getMessage());
            return null;
        }
    }

    /**
     * 使用 AES-128-ECB 加密（与 decryptBase64 相对）：key截取或补齐为16字节，数据以 \0 补齐到16字节的整数倍，
     * 结果为 base64 字符串；失败时返回 null
     */
    @Nullable
    public static String encrypt(String keyStr, String data) {
        try {
            byte[] keyBytes = Arrays.copyOf(keyStr.getBytes(StandardCharsets.UTF_8), 16);
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            // Rounds up to a multiple of 16: 20 bytes give (20+15)/16*16 = 32, 16 bytes stay 16,
            // and empty data gives 0, which the max below raises to one 16-byte block.
            int length = (dataBytes.length + 15) / 16 * 16;
            byte[] paddedBytes = Arrays.copyOf(dataBytes, Math.max(length, 16));
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(paddedBytes));
        } catch (Exception ex) {
            YZJLog.error("数据加密失败", ex.getMessage());
            return null;
        }
    }
}
