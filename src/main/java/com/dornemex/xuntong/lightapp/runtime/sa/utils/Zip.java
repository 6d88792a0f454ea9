/*
 * Packs the regular files of an array into one zip archive at outFile, naming each entry by the
 * file's name. Null items and non-files are skipped. A failure on one file is logged and the loop
 * goes on, and the archive stream closes when the loop ends.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * 使用zip压缩文件
 */
public class Zip {
    /**
     * 对多个文件进行压缩
     * @param srcFile 需要进行压缩的目标文件
     * @param outFile 压缩后输出的文件
     */
    public static void zipFiles(File[] srcFile, File outFile) throws Exception{
        byte[] buf = new byte[1024];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFile))) {
            for (File itemFile : srcFile) {
                if (itemFile == null || !itemFile.isFile()) {
                    continue;
                }
                try (FileInputStream in = new FileInputStream(itemFile)) {
                    try {
                        // A repeated name makes putNextEntry throw ZipException, and the retry
                        // uses a prefixed name; if that name is taken too, the outer catch logs
                        // the error and skips the file.
                        out.putNextEntry(new ZipEntry(itemFile.getName()));
                    } catch (ZipException exception) {
                        // 条目名重复时改名后再写入
                        out.putNextEntry(new ZipEntry("renamed_" + itemFile.getName()));
                    }
                    int len;
                    while((len = in.read(buf)) > 0){
                        out.write(buf,0,len);
                    }
                    out.closeEntry();
                } catch (Exception e) {
                    YZJLog.error("im-upload-file", "e = " + e);
                }
            }
        }
    }
}
