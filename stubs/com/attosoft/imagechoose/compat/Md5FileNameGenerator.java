package com.attosoft.imagechoose.compat;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the image picker library's MD5 name generator (com.attosoft.imagechoose): the file
 * name is the MD5 digest of the address, written in base 36.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int RADIX = 10 + 26;

    @Override
    public String generate(String imageUri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(imageUri.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(md5).abs().toString(RADIX);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
