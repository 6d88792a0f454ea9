/*
 * Extracts zip archives from app assets or from disk into a directory, allowing one extraction per
 * target directory at a time. Each public entry point takes a lock for the target path from an LRU
 * map and then calls unzip. For disk archives the caller can pass a stamp string. unzip skips the
 * work when the directory's stamp file already holds that stamp and writes it after a successful
 * run, and isUnzipped lets callers run the same check first. Entries whose canonical path falls
 * outside the target are skipped.
 */
package com.galvonex.web.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class UnZipUtils {

    /**
     * Lock objects keyed by canonical output path, capped at 100 entries; a path whose lock was
     * evicted gets a new lock object on its next call.
     */
    private static final LruCache<String, Object> cache = new LruCache<>(100);

    /**
     * Marker file in the output directory holding the trimmed stamp of the archive extracted
     * there.
     */
    private static final String STAMP_FILE = ".hybrid_unzip_stamp";

    /**
     * 在路径的最后一级之前插入 /web 目录
     */
    public static String toWebPath(String filePath) {
        if (filePath == null) {
            return filePath;
        }
        try {
            //去掉最后一个反斜杠
            if (filePath.endsWith("/")) {
                filePath = filePath.substring(0, filePath.lastIndexOf("/"));
            }
            if (filePath.contains("/")) {
                //根据 / 转换
                int slash = filePath.lastIndexOf("/");
                filePath = filePath.substring(0, slash) + "/web" + filePath.substring(slash);
            }
        } catch (Exception e) {
            return filePath;
        }
        return filePath;
    }

    /**
     * 判断该目录是否完整解压。<br/>
     * 若 stamp 非空，则要求输出目录中的 {@link #STAMP_FILE} 文件内容与之一致；
     * 不一致视为需重新解压，一致视为已解压。
     * 若 stamp 为空，仅判定目录是否存在即为已解压。
     *
     * @param outFile 解压输出目录
     * @param stamp   期望的内容指纹；为空则仅判定目录是否存在
     * @return true 表示已完整解压，无需再次解压
     */
    public static boolean isUnzipped(String outFile, String stamp) {
        if (TextUtils.isEmpty(outFile)) {
            return false;
        }
        File file = new File(outFile);
        if (!(file.exists() && file.isDirectory())) {
            YZJLog.debug("UnZipUtils", "解压目录不存在: " + outFile);
            return false;
        }
        // Both stamps are compared trimmed, which matches how unzip writes the stamp and how
        // readStamp reads it back.
        String s = TextUtils.isEmpty(stamp) ? null : stamp.trim();
        if (TextUtils.isEmpty(s)) {
            // 目录存在即认为已解压
            YZJLog.debug("UnZipUtils", "解压目录存在: " + outFile);
            return true;
        }
        String local = readStamp(file);
        if (s.equals(local)) {
            YZJLog.debug("UnZipUtils", "解压目录完整（stamp 匹配）: " + outFile);
            return true;
        }
        YZJLog.debug("UnZipUtils", "解压目录 stamp 不匹配，需重新解压: " + outFile);
        return false;
    }

    /**
     * 根据解压目标路径获取同步锁，确保同一目录同时只允许一次解压操作。
     */
    private static Object getLock(String output) {
        String key;
        try {
            key = new File(output).getCanonicalPath();
        } catch (Exception e) {
            key = output;
        }
        synchronized (cache) {
            Object lock = cache.get(key);
            if (lock == null) {
                lock = new Object();
                cache.put(key, lock);
            }
            return lock;
        }
    }

    /**
     * 读取输出目录下的 stamp 标记文件。
     *
     * @return 标记内容；不存在或读取失败时返回 null
     */
    private static String readStamp(File dir) {
        File f = new File(dir, STAMP_FILE);
        // 超过 512 字节按损坏处理，避免读入异常大文件
        if (!f.isFile() || f.length() <= 0 || f.length() > 512) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(f)) {
            // The buffer is sized to the file length, at most 512 bytes, and a short read uses
            // only the bytes returned.
            byte[] buf = new byte[(int) f.length()];
            int n = fis.read(buf);
            return n <= 0 ? null : new String(buf, 0, n, java.nio.charset.StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 直接解压 assets 下的 zip 文件
     */
    public static boolean unzipFromAssets(Context context, String data, String output) {
        synchronized (getLock(output)) {
            return unzip(context, data, output, true, false, null);
        }
    }

    /**
     * 直接解压磁盘上的zip
     */
    public static boolean unzipFromFile(String zipPath, String output, String stamp) {
        synchronized (getLock(output)) {
            return unzip(null, zipPath, output, false, true, stamp);
        }
    }

    /**
     * Returns true once every entry has been processed and false when any step throws; partial
     * output from a failed run stays on disk, and no stamp is written for it.
     */
    private static boolean unzip(Context context, String data, String output, boolean isAssets, boolean backupDelete, String stamp) {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;

        try {
            YZJLog.debug("UnZipUtils", "开始解压的文件： " + data + "\n" + "解压的目标路径：" + output);
            // A blank or whitespace-only stamp counts as no stamp.
            String expectedStamp = TextUtils.isEmpty(stamp) ? null : stamp.trim();
            if (TextUtils.isEmpty(expectedStamp)) {
                expectedStamp = null;
            }
            // stamp 与已解压目录中的标记一致时直接跳过解压
            if (!isAssets && context == null && expectedStamp != null) {
                File outDir = new File(output);
                if (outDir.isDirectory() && expectedStamp.equals(readStamp(outDir))) {
                    YZJLog.debug("UnZipUtils", "skip unzip: stamp md5 matches, out=" + output);
                    return true;
                }
            }
            File targetFile = new File(output);
            if (backupDelete) {
                FileUtils.deleteDir(targetFile);
            }
            if (!(targetFile.exists() && targetFile.isDirectory())) {
                targetFile.mkdirs();
            }
            //是否从asset目录解压文件
            if (isAssets) {
                inputStream = context.getAssets().open(data);
            } else {
                inputStream = new FileInputStream(data);
            }
            zipInputStream = new ZipInputStream(inputStream);

            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // A single 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            while (zipEntry != null) {
                YZJLog.debug("UnZipUtils", "解压文件 入口 1： " + zipEntry);
                //if the entry is a file, extract it
                if (!zipEntry.isDirectory()) {
                    String fileName = zipEntry.getName();

                    YZJLog.infoWithTag("UnZipUtils", "解压文件 原来 文件的位置： " + fileName);
                    // Entry names are joined to output and compared by canonical path, so a name
                    // such as "../x" is skipped without failing the whole extraction.
                    File file = new File(output + File.separator + fileName);
                    if (!isInsideDir(targetFile, file)) {
                        YZJLog.debug("UnZipUtils", "跳过输出目录之外的条目： " + fileName);
                    } else {
                        // Parent directories for nested entries are created here, because an
                        // archive does not have to contain separate directory entries.
                        if (fileName.contains("/")) {
                            String filePath = fileName.substring(0, fileName.lastIndexOf("/"));
                            if (!(new File(output + File.separator + filePath).exists())) {
                                new File(output + File.separator + filePath).mkdirs();
                            }
                        }
                        file.createNewFile();
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                            int bytesRead;
                            // read returns -1 at the end of the current entry, which ends this
                            // loop before getNextEntry moves on to the next one.
                            while ((bytesRead = zipInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, bytesRead);
                            }
                            fileOutputStream.flush();
                        }
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
                YZJLog.debug("UnZipUtils", "解压文件 入口 2： " + zipEntry);
            }
            YZJLog.debug("UnZipUtils", "解压完成");

            // 解压成功后写入 stamp 标记文件，供下次快速校验使用。
            // 仅当从磁盘解压且 stamp 非空时写入。
            if (!isAssets && context == null && expectedStamp != null) {
                writeStamp(new File(output), expectedStamp);
            }

            return true;
        } catch (Exception e) {
            YZJLog.errorWithException("UnZipUtils", e);
            return false;
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 判断文件是否位于指定目录之内。
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * 解压完成后写入 stamp 标记文件。
     * stamp 为空时不写（等价于不启用快速校验）。写入失败仅打印日志，不抛出异常。
     */
    private static void writeStamp(File dir, String stamp) {
        if (TextUtils.isEmpty(stamp) || dir == null) {
            return;
        }
        try {
            // Creates the directory if it is missing and gives up quietly when that fails.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            try (FileOutputStream fos = new FileOutputStream(new File(dir, STAMP_FILE))) {
                fos.write(stamp.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                fos.flush();
            }
        } catch (Exception e) {
            YZJLog.errorWithException("UnZipUtils", e);
        }
    }
}
