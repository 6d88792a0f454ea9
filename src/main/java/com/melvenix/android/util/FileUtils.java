/*
 * File helpers for cache paths, pruning web-view cache directories, MD5 digests of files and
 * strings, and file extensions. A static initializer fills voicesDir, commonDir and cacheDirPath
 * when the class is first used, so the application context must be available by then.
 * pruneWebViewCache and deleteExpiredFiles share one MMKV timestamp, del_webView_cache_time, and a
 * directory is deleted only when that timestamp is older than the given number of days. getFileMd5
 * and hashToBase36 rely on the private bytesToHex and md5Bytes helpers.
 */
package com.melvenix.android.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.tencent.mmkv.MMKV;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CommonFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class FileUtils {

    public static String voicesDir; // 存放语音缓存目录
    /**
     * Local file directory that CommonFileUtils gives for the app context; set by initPaths.
     */
    public static String commonDir;

    /**
     * Absolute storage cache directory with a trailing separator, set once in the static
     * initializer.
     */
    public static String cacheDirPath;

    @SuppressLint("DefaultLocale")
    public static void pruneWebViewCache(final int numDays) {
        YZJLog.infoWithTag("WebView", String.format("Starting cache prune, deleting files older than %d days", numDays));
        Context app = MelvenixApplication.getContext();
        if (null == app) {
            return;
        }
        int numDeletedFiles = 0;
        // The starting timestamp is written back before each later directory so all three are
        // tested against it; otherwise the fresh timestamp stored by the first deletion would make
        // the others look recent and skip them.
        long lastPruneTime = MMKV.defaultMMKV().getLong("del_webView_cache_time", 0);
        File file = new File(app.getCacheDir() + File.separator + "WebView");
        numDeletedFiles += deleteExpiredFiles(file, numDays);

        MMKV.defaultMMKV().putLong("del_webView_cache_time", lastPruneTime);
        file = app.getDir("webview", Context.MODE_PRIVATE);
        numDeletedFiles += deleteExpiredFiles(file, numDays);

        MMKV.defaultMMKV().putLong("del_webView_cache_time", lastPruneTime);
        file = app.getDir("x5webview", Context.MODE_PRIVATE);
        numDeletedFiles += deleteExpiredFiles(file, numDays);

        YZJLog.infoWithTag("WebView", String.format("Cache pruning completed, %d files deleted", numDeletedFiles));

    }

    /**
     * Masking with 0xff makes each byte 0 to 255, and adding 0x100 always gives three hex digits,
     * so dropping the first leaves a zero-padded pair: 0x0A becomes "10a", then "0a". The
     * upper-case result is 32 characters for an MD5 digest.
     */
    private static String bytesToHex(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result.toUpperCase();
    }

    public static int deleteExpiredFiles(File file, int dayNum) {
        try {
            long cacheTime = MMKV.defaultMMKV().getLong("del_webView_cache_time", 0);
            long currentTime = System.currentTimeMillis();
            // Multiplying by 1000L widens dayNum to long before the product grows; 7 days is
            // 604,800,000 ms. When the timestamp is older than that, the whole file or directory
            // is removed and the timestamp set to now.
            if (cacheTime < currentTime - dayNum * 1000L * 24 * 60 * 60) {
                MMKV.defaultMMKV().putLong("del_webView_cache_time", currentTime);
                com.galvonex.common.util.FileUtils.deleteFile(file);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so pruning of the next directory still goes
            // ahead.
            YZJLog.error("WebView", String.format("Failed to clean the cache, error %s", e.getMessage()));
        }
        // Returns 0 on every path, whether or not anything was deleted.
        return 0;
    }

    /**
     * @Description: 获取文件的MD5值
     * @return 返回32位 16进制md5
     */
    public static String getFileMd5(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        InputStream inputStream = null;
        try {
            // Reads 1024-byte chunks until read returns -1; a missing file or any exception gives
            // "" instead of a digest.
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    md5.update(buffer, 0, numRead);
                }
            }
            byte[] digest = md5.digest();
            String hex = bytesToHex(digest);
            return hex;
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, including when opening failed and the stream is still null.
            IOUtils.closeQuietly(inputStream);
        }

    }

    /**
     * Returns the named subfolder of the storage cache directory with a trailing separator,
     * creating the folder if needed.
     */
    static String getCacheDirPath(String name) {
        return CacheUtils.getCacheDir(AndroidUtils.getAppContext(), name).getAbsolutePath() + File.separator;
    }

    /**
     * Returns the text after the last '.', or null for null or empty input, no dot, or a trailing
     * dot: "clip.tar.gz" gives "gz".
     */
    public static String getFileExtension(String url) {
        if (url == null || url.length() <= 0) return null;
        int index = url.lastIndexOf('.');
        if (index > -1 && index < url.length() - 1) return url.substring(index + 1);
        return null;
    }

    /**
     * Returns null if the runtime offers no MD5 implementation.
     */
    private static byte[] md5Bytes(byte[] origin_bytes) {
        byte[] md5Bytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(origin_bytes);

            md5Bytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return md5Bytes;
    }

    /**
     * The 16 MD5 bytes of origin's default-charset bytes are read as a signed two's-complement
     * number, made non-negative and printed in base 36, giving at most 25 characters with no zero
     * padding.
     */
    public static String hashToBase36(String origin) {
        byte[] md5Bytes = md5Bytes(origin.getBytes());
        String tmp = new BigInteger(md5Bytes).abs().toString(36);
        return tmp;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    private static class CacheUtils {
        static File getCacheDir(Context context, String name) {
            return createCacheDir(context, name);
        }

        /**
         * Creates the folder and any missing parents on first use; later calls return the existing
         * folder.
         */
        private static File createCacheDir(Context context, String name) {
            File dir = new File(StorageUtils.getCacheDirectory(context), name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }

    /**
     * Also run by the static initializer; calling it again recomputes both paths.
     */
    public static void initPaths() {
        voicesDir = getCacheDirPath("Voices");
        commonDir = CommonFileUtils.getLocalFileDir(MelvenixApplication.getContext());
    }

    static {
        initPaths();
        cacheDirPath = StorageUtils.getCacheDirectory(AndroidUtils.getAppContext()).getAbsolutePath() + File.separator;
    }

    /**
     * Compares ignoring case, because getFileMd5 returns upper-case hex while the expected value
     * may be lower case.
     */
    public static boolean isFileMd5Equal(String filePath, String fileMd5) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(FileUtils.getFileMd5(filePath), fileMd5);
    }
}
