package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the light-app runtime. Text is read and written as UTF-8.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies src over dest, creating dest's folder; the copy keeps src's modification time.
     */
    public static void copyFile(File src, File dest) throws IOException {
        org.apache.commons.io.FileUtils.copyFile(src, dest);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     *
     * @return true when nothing is left at that path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        org.apache.commons.io.FileUtils.deleteQuietly(file);
        return !file.exists();
    }

    public static String readFileToString(File file) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    public static void writeStringToFile(File file, String data) throws IOException {
        org.apache.commons.io.FileUtils.writeStringToFile(file, data, StandardCharsets.UTF_8);
    }

    /**
     * Writes the bytes to the file, replacing it and creating its folder.
     *
     * @return false when the file could not be written
     */
    public static boolean writeBytes(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            JsLog.error("FileUtils", "writeBytes " + file + ": " + e.getMessage());
            return false;
        }
    }
}
