/*
 * Downloads a URL into a local file over HTTP GET, resuming from the file's current length, and
 * reports the result through an optional listener. run() checks the target path, opens the file,
 * sends a Range request, copies the body in 1 KB chunks, then calls notifySuccess, or notifyError
 * with a code on failure. The file, stream and connection are closed on every exit path, including
 * the early returns.
 */
package com.heytap.browser.download;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.heytap.browser.internal.SdkLogger;
import com.heytap.browser.utils.FileUtils;
import com.heytap.browser.utils.SdkUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private String filePath;
    private IDownloadListener listener;
    private int readTimeout;
    private int connectTimeout;
    private String url;

    public void notifyError(int errorCode) {
        IDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    public void notifySuccess() {
        IDownloadListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void run() {
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // An empty path gives 10001, the same code used when the path is a directory.
            if (SdkUtils.isEmpty(this.filePath)) {
                notifyError(10001);
                return;
            }
            long offset = 0;
            File file = new File(this.filePath);
            // A missing file is created first (failure gives 10002) and writing starts at 0. For
            // an existing file, its length becomes the offset: with 4096 bytes already saved, the
            // request asks for bytes=4096-.
            if (!file.exists()) {
                if (!FileUtils.ensureFile(file)) {
                    notifyError(10002);
                    return;
                }
            } else if (file.isDirectory()) {
                notifyError(10001);
                return;
            } else {
                offset = file.length();
            }
            // In "rwd" mode each content write is flushed to the storage device before the call
            // returns.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // resume writing after the bytes already on disk
            randomAccessFile.seek(offset);
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(this.url).openConnection());
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(this.connectTimeout);
            httpURLConnection.setReadTimeout(this.readTimeout);
            httpURLConnection.setRequestProperty("Range", "bytes=" + offset + "-");
            httpURLConnection.connect();
            // A full (200) reply to a range request restarts the file from the beginning.
            if (offset > 0 && httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                randomAccessFile.setLength(0);
                randomAccessFile.seek(0);
            }
            byte[] buffer = new byte[1024];
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    randomAccessFile.write(buffer, 0, read);
                } else {
                    // Reaching end of stream (-1) is the only way to report success.
                    notifySuccess();
                    return;
                }
            }
        } catch (Exception e) {
            SdkLogger.e("DownloadTask", "", e);
            notifyError(10003);
        } finally {
            SdkUtils.close("DownloadTask", new Closeable[]{randomAccessFile, inputStream});
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    public static class Builder {
    }
}
