/*
 * Hashes a string with MD5 and returns the digest as 32 uppercase hexadecimal characters, or an
 * empty string for null input.
 */
package com.galvonex.utils;

import java.security.MessageDigest;

public class DigestUtil {

    /**
     * MD5 32位大写十六进制
     */
    public final static String md5Hex(final String oldStr) {
        if (oldStr == null)
            return "";
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset, so the result depends on that charset.
            byte[] btInput = oldStr.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // The 16-byte MD5 digest gives 32 characters, two per byte.
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) { // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换 
                int byte0Int = byte0 & 0xff;
                str[k++] = hexDigits[byte0Int >>> 4 & 0xf]; // 取字节中高 4 位的数字转换, >>>
                // 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0Int & 0xf]; // 取字节中低 4 位的数字转换
            }
            return new String(str);// 换后的结果转换为字符串
        } catch (Exception e) {
            // Returns null, not an empty string, when the digest cannot be computed.
            return null;
        }
    }

}
