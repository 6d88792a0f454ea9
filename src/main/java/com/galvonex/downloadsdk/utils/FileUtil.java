/*
 * Helpers that compute a file's MD5 and compare two hex hashes.
 */
package com.galvonex.downloadsdk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * Both strings are parsed as base-16 numbers, so case and leading zeros are ignored, e.g. 0a1F
     * equals A1f. An empty or null input gives false, and a non-hex character throws
     * NumberFormatException.
     */
    public static  boolean isSameHash(String hash1, String hash2) {
        if(TextUtils.isEmpty(hash1) || TextUtils.isEmpty(hash2)){
            return false;
        }
        BigInteger b1 = new BigInteger(hash1, 16);
        BigInteger b2 = new BigInteger(hash2,16);
        return b1.compareTo(b2)==0;
    }

    /**
     * Maps the whole file read-only and digests it in one update. The hex comes from a positive
     * BigInteger, so it is lowercase and drops leading zeros, e.g. a digest starting 0x0F yields a
     * string starting with f. Returns null if anything fails.
     */
    public static  String getFileMd5(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
