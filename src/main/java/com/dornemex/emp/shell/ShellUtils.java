/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64.
 * The key is the first 8 UTF-8 bytes of mashKey, zero-filled when shorter, and the same 8 bytes
 * also serve as the IV. Any exception, including a null argument, results in an empty string.
 */
package com.dornemex.emp.shell;

import com.melvenix.android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shell工具类
 */
public final class ShellUtils {

    /**
     * 使用 DES 算法加密
     */
    public static String desEncrypt(String mashKey, String gotoAppParam) {
        String encryptedAppParam = "";
        try {
            byte[] bytesTemp = mashKey.getBytes("UTF-8");
            byte[] desKey = new byte[8];
            // DES needs exactly 8 key bytes, e.g. a 3-byte key "abc" becomes a, b, c followed by
            // five zero bytes, while a 12-byte key keeps only its first 8.
            if (bytesTemp.length < 8) {
                System.arraycopy(bytesTemp, 0, desKey, 0, bytesTemp.length);
                for (int i = bytesTemp.length; i < 8; i++) {
                    desKey[i] = 0x00;
                }
            } else {
                System.arraycopy(bytesTemp, 0, desKey, 0, 8);
            }

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(desKey, "DES");
            IvParameterSpec iv = new IvParameterSpec(desKey);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Padding rounds the output up to the next multiple of 8, e.g. 5 input bytes give 8
            // bytes and 8 input bytes give 16.
            byte[] fromAppParamBytes = cipher.doFinal(gotoAppParam.getBytes("UTF-8"));
            encryptedAppParam = Base64.encodeToString(fromAppParamBytes);
        } catch (Exception e) {
        }
        // Callers see the empty string both for a failure and for no result, as exceptions are not
        // passed on.
        return encryptedAppParam;
    }
}
