/*
 * Downloads one file over HttpURLConnection into filePath with resume support and reports numeric
 * status codes to a listener. download first asks getRemoteLength for the size, resumes from the
 * current file length with a Range request, streams the body into the file with progress in 5%
 * steps, and finishDownload then checks length and MD5 before the closing report. expectedLength,
 * the downloading flag and the listener are instance state shared across these calls;
 * getDownloadedLength and getRemoteLength are synchronized, download itself is not.
 */
package com.galvonex.downloadsdk.update;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 升级下载的核心类
 */
public class UpdateDownloadCore {

    int state = 0;
    private UpdateDownloadCore() {

    }

    private String filePath = "";
    private String expectedMd5 = "";
    String label = "";
    /**
     * -1 means unknown size and switches off the length check in isFileValid.
     */
    private long expectedLength = -1L;
    private boolean downloading = false;
    private IUpdateDownloadListener listener = null;

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Hashes the file in 1 KB chunks; any failure, such as a missing file, returns null, which
     * isFileValid treats as invalid.
     */
    private String computeMd5(String path) {
        InputStream in = null;
        MessageDigest messagedigest = null;
        byte[] buffer = new byte[1024];
        int num = 0;
        try {
            in = new FileInputStream(path);
            messagedigest = MessageDigest.getInstance("MD5");
            while ((num = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, num);
            }
            in.close();
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private String toHexString(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // Masking after the shift drops sign extension: byte -1 (0xFF) gives index 15 twice,
            // so "FF"; output is upper case, and isFileValid compares ignoring case.
            r.append(HEX_CHARS[(b >> 4) & 0xf]);
            r.append(HEX_CHARS[b & 0xf]);
        }
        return r.toString();
    }

    private boolean isFileValid(File file) {
        long fileLength = file.length();
        if (expectedLength != -1 && fileLength != expectedLength) {
            return false;
        }
        // An empty expected MD5 skips hashing, so only the length decides.
        if (expectedMd5.equals("")) {
            return true;
        }
        String md5 = computeMd5(file.getAbsolutePath());
        if (md5 == null) {
            return false;
        }
        return expectedMd5.equalsIgnoreCase(md5);
    }

    public boolean download(String url) {
        boolean success;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        RandomAccessFile randomAccessFile = null;
        this.downloading = true;
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(file, "rwd");
            long downloadedLength = getDownloadedLength();
            this.expectedLength = getRemoteLength(url);
            // An unknown or unreachable size fails at once with status 3; this return skips
            // finishDownload, so no status 2 follows, though finally still closes the file.
            if (this.expectedLength == -1) {
                notifyProgress("", 3);
                return false;
            }
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // 断点续传：从已下载的位置继续
            if (!(downloadedLength <= 0 || downloadedLength >= this.expectedLength)) {
                randomAccessFile.seek(downloadedLength);
                httpURLConnection.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-" + this.expectedLength);
            }
            // A file already as long as the remote size is only validated; finally runs before the
            // return, closing the file and connection.
            if (downloadedLength >= this.expectedLength) {
                return finishDownload(true);
            }
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(20000);
            // Codes outside 200 to 300 go to the catch, which reports status 3 before
            // finishDownload(false) reports 2.
            if (httpURLConnection.getResponseCode() < 200 || httpURLConnection.getResponseCode() > 300) {
                throw new Exception("fail!");
            }
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[2048];
            int lastProgress = 0;
            // On resume the starting percentage is reported, e.g. 300 of 1000 gives 30, so the
            // next report comes at 35 or later.
            if (downloadedLength > 0) {
                lastProgress = (int) ((100 * downloadedLength) / this.expectedLength);
                notifyProgress(formatSize(downloadedLength) + "/" + formatSize(this.expectedLength), 1);
            }
            while (true) {
                int read = inputStream.read(buffer);
                if (-1 == read) {
                    notifyProgress("", 6);
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                downloadedLength += read;
                int currentProgress = (int) ((downloadedLength * 100) / this.expectedLength);
                // 每增加 5% 通知一次进度
                if (currentProgress > lastProgress && currentProgress % 5 == 0) {
                    lastProgress = currentProgress;
                    notifyProgress(formatSize(downloadedLength) + "/" + formatSize(this.expectedLength), 1);
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            notifyProgress("", 3);
            success = false;
        } finally {
            // Cleared in finally so every exit, early returns included, ends the downloading
            // state.
            this.downloading = false;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            closeQuietly(inputStream);
            closeQuietly(randomAccessFile);
        }
        return finishDownload(success);
    }

    /**
     * Checks a finished file, deletes it when it is invalid (5), then reports the end (2).
     */
    private boolean finishDownload(boolean success) {
        if (success) {
            File downloadedFile = new File(this.filePath);
            // A missing file is not checked here and keeps success true.
            if (downloadedFile.exists() && !isFileValid(downloadedFile)) {
                notifyProgress("", 5);
                downloadedFile.delete();
                success = false;
            }
        }
        notifyProgress("", 2);
        return success;
    }

    public synchronized long getDownloadedLength() {
        long length;
        File file = new File(this.filePath);
        if (file.exists()) {
            length = file.length();
        } else {
            length = -1;
        }
        // A missing file (-1) and an empty one both give 0, so download starts from the beginning.
        if (length <= 0) {
            length = 0;
        }
        return length;
    }

    public String formatSize(long size) {
        if (size <= 0) {
            return "0.00M";
        }
        // Truncates to two decimals without rounding: 1234567 bytes is 1.1773… MiB, giving
        // "1.17M"; 1572864 bytes gives "1.5" and so "1.5M".
        String format = String.valueOf((1.0d * ((double) size)) / 1048576.0d);
        int end = Math.min(format.lastIndexOf(".") + 3, format.length());
        return format.substring(0, end) + "M";
    }

    public synchronized long getRemoteLength(String url) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(20000);
            // getContentLength is -1 when the server sends no length, and download treats that as
            // a failure.
            long contentLength = (long) httpURLConnection.getContentLength();
            return contentLength;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Does nothing while no listener is set.
     */
    public void notifyProgress(String message, int status) {
        if (this.listener != null) {
            this.listener.onStatusChanged(message, status);
        }
    }
}
