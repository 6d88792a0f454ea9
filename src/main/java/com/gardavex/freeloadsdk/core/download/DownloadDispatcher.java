/*
 * Runs the download stage on worker threads: handle() calls download(), which opens a GET
 * connection, asks for a byte range when resuming or fetching a part, and streams the body into
 * the request's ".tmp" file at the matching offset. The outcome is recorded as the request's
 * state, and handle() then delivers it through the multi-download path for a part and the plain
 * path otherwise. Progress goes out the same two ways through deliverProgress(). Several of these
 * threads can take from one queue, and each part writes its own range of the shared file.
 */
package com.gardavex.freeloadsdk.core.download;

import android.os.SystemClock;

import com.gardavex.freeloadsdk.core.RequestDispatcher;
import com.gardavex.freeloadsdk.core.response.IResponseDelivery;
import com.gardavex.freeloadsdk.core.response.ResponseState;
import com.gardavex.freeloadsdk.utils.LogUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that runs download requests one at a time: it writes the response body into the
 * request's ".tmp" file and hands the outcome to the delivery.
 */
public class DownloadDispatcher extends RequestDispatcher<DownloadRequest> {

    /** Progress is delivered at most this often. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    public DownloadDispatcher(BlockingQueue<DownloadRequest> queue, IResponseDelivery delivery) {
        super(queue, delivery);
    }

    @Override
    protected void handle(DownloadRequest request) {
        // Each return path of download() sets the state first, so a state is delivered for every
        // handled request, including a cancel noticed mid-transfer, which arrives as CANCELED.
        download(request);
        if (request.isPart()) {
            delivery.deliverMultiDownload(request, request.getMultiDownloadResponse(), request.getIndex(),
                    request.getState());
        } else {
            delivery.deliverDownload(request, request.getDownloadResponse(), request.getState());
        }
    }

    private void deliverProgress(DownloadRequest request, long current, long total) {
        if (request.isPart()) {
            delivery.deliverMultiDownloadProgress(request, request.getMultiDownloadResponse(), request.getIndex(),
                    current, total);
        } else {
            delivery.deliverDownloadProgress(request, request.getDownloadResponse(), current, total);
        }
    }

    /**
     * A whole download resumes after the bytes the ".tmp" file already holds when it is resumable;
     * a part always fetches its whole range.
     */
    private void download(DownloadRequest request) {
        File tmpFile = new File(request.getSaveDir(), request.getFileName() + ".tmp");
        long total = request.getFileLength();
        long start;
        long end;
        if (request.isPart()) {
            start = request.getRangeStart();
            end = request.getRangeEnd();
        } else {
            // Example: a resumable 1000-byte file whose .tmp holds 400 bytes gets start 400 and
            // end 999. A .tmp at or past the length, or a request that isn't resumable, starts
            // again at 0.
            start = request.isResumable() && tmpFile.length() < total ? tmpFile.length() : 0;
            end = total - 1;
        }
        // The range is inclusive at both ends, so 400 to 999 expects 600 bytes.
        long expected = end - start + 1;
        long written = 0;
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(request.getUrl()).openConnection());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A part sends Range even when it starts at 0, because part 0 must still stop at its
            // end byte; a whole download asks for a range only when resuming.
            boolean ranged = start > 0 || request.isPart();
            if (ranged) {
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            }
            int responseCode = conn.getResponseCode();
            // A 200 answer to a ranged request means the full body is coming. A part can't use it,
            // since it would write over other parts' ranges, while a whole download starts again
            // at 0 and expects the full length.
            if (responseCode == HttpURLConnection.HTTP_OK && ranged) {
                // The server ignored the range and sends the whole file, so it is written from 0.
                if (request.isPart()) {
                    LogUtil.log("Download 服务器不支持分段");
                    request.setState(ResponseState.DOWNLOAD_HTTP_ERROR);
                    return;
                }
                start = 0;
                expected = total;
            } else if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                LogUtil.log("Download 链接失败 errorcode：" + responseCode);
                request.setState(ResponseState.DOWNLOAD_HTTP_ERROR);
                return;
            }
            raf = new RandomAccessFile(tmpFile, "rw");
            // The file is cut to zero only for a fresh whole download, which drops stale bytes
            // past the new end; parts never truncate, because other parts write into the same file
            // at the same time.
            if (!request.isPart() && start == 0) {
                raf.setLength(0);
            }
            raf.seek(start);
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            long lastProgress = 0;
            int read;
            // Cancel is checked after each read, so it takes effect within one 8192-byte buffer,
            // and the bytes already written stay in the .tmp file.
            while ((read = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    request.setState(ResponseState.CANCELED);
                    return;
                }
                raf.write(buffer, 0, read);
                written += read;
                long now = SystemClock.elapsedRealtime();
                // lastProgress starts at 0, so the first chunk always reports and later ones
                // report at most every 200 ms. A part reports its own bytes against its range
                // length; a whole download reports its absolute offset against the file length.
                if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                    lastProgress = now;
                    deliverProgress(request, request.isPart() ? written : start + written,
                            request.isPart() ? expected : total);
                }
            }
            // A stream that ends early, for example 500 of 600 expected bytes, counts as
            // incomplete rather than a success.
            if (written < expected) {
                request.setState(ResponseState.DOWNLOAD_INCOMPLETE);
                return;
            }
            // The final report ignores the interval, so listeners always see the full count.
            deliverProgress(request, request.isPart() ? written : start + written, request.isPart() ? expected : total);
            request.setState(ResponseState.SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            request.setState(ResponseState.DOWNLOAD_IO_ERROR);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignore) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
