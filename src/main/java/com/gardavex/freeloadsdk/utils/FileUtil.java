/*
 * Computes a file's MD5 by memory-mapping it read-only in windows and feeding each window into the
 * digest. It returns the digest as a non-negative BigInteger, or null after any exception. An
 * empty file skips the loop and yields the digest of no input.
 */
package com.gardavex.freeloadsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class  FileUtil  {
  public static BigInteger computeMd5(File file) {
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      FileChannel channel = fis.getChannel();
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      long size = file.length();
      // Windows are at most Integer.MAX_VALUE bytes. For a 3,000,000,000-byte file, the first
      // window is 2,147,483,647 bytes and the second, starting there, is 852,516,353 bytes.
      for (long pos = 0; pos < size; pos += Integer.MAX_VALUE) {
        MappedByteBuffer byteBuffer =
          channel.map(FileChannel.MapMode.READ_ONLY, pos, Math.min(Integer.MAX_VALUE, size - pos));
        md5.update(byteBuffer);
      }
      // Signum 1 keeps the value positive even when the top bit is set, but leading zero bytes
      // vanish from its hex form.
      BigInteger bi = new BigInteger(1, md5.digest());
      return bi;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != fis) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
