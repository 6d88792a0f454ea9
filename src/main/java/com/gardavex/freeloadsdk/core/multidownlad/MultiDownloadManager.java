/*
 * The part requests copy the original request and are queued together on the download queue. Each
 * part reports back through this class's MultiDownloadResponse methods, which combine the reports
 * into the single DownloadResponse. finishedParts, partProgress and failed are the state those
 * callbacks share, and start() must run before them because it sizes the arrays.
 */
package com.gardavex.freeloadsdk.core.multidownlad;

import android.text.TextUtils;

import com.gardavex.freeloadsdk.core.Request;
import com.gardavex.freeloadsdk.core.RequestQueue;
import com.gardavex.freeloadsdk.core.download.DownloadRequest;
import com.gardavex.freeloadsdk.core.response.Response;
import com.gardavex.freeloadsdk.utils.LogUtil;

/**
 * Splits one download into as many ranged parts as its thread count, all written into the same
 * ".tmp" file, and reports to the download response as a single download: success once every part
 * succeeded, failure at the first failed part (the other parts are then cancelled).
 */
public class MultiDownloadManager implements Response.MultiDownloadResponse {

    private String savePath = "";
    private Response.DownloadResponse response = null;
    private DownloadRequest request = null;
    private DownloadRequest[] parts = new DownloadRequest[0];
    private long[] partProgress = new long[0];
    private int finishedParts = 0;
    private boolean failed = false;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setResponse(Response.DownloadResponse response) {
        this.response = response;
    }

    /**
     * A non-empty save path replaces the request's save directory before the parts are made.
     */
    public void start(RequestQueue requestQueue, DownloadRequest request) {
        this.request = request;
        if (!TextUtils.isEmpty(savePath)) {
            request.setSaveDir(savePath);
        }
        // A thread count below 1 is treated as 1.
        int count = Math.max(1, request.getThreadCount());
        long total = request.getFileLength();
        // Each part gets total / count bytes and the last part also takes the remainder: 10 bytes
        // over 3 parts give 0-2, 3-5 and 6-9.
        long partSize = total / count;
        parts = new DownloadRequest[count];
        partProgress = new long[count];
        for (int i = 0; i < count; i++) {
            long start = i * partSize;
            long end = i == count - 1 ? total - 1 : start + partSize - 1;
            DownloadRequest part = new DownloadRequest(request);
            part.setPart(i, start, end, this);
            parts[i] = part;
        }
        LogUtil.log("MultiDownload 分段数：" + count);
        for (DownloadRequest part : parts) {
            requestQueue.addDownloadRequest(part);
        }
    }

    public void cancel() {
        for (DownloadRequest part : parts) {
            part.cancel();
        }
    }

    @Override
    public void onMultiDownloadSuccess(int index, Request part) {
        if (failed) {
            return;
        }
        // The part's index isn't used here; only the count of successes is compared with the
        // number of parts.
        finishedParts++;
        if (finishedParts == parts.length && response != null) {
            response.onDownloadSuccess(request);
        }
    }

    @Override
    public void onMultiDownloadFailed(int index, int error) {
        if (failed) {
            return;
        }
        // Setting failed before cancelling makes every later callback return early, so the
        // response hears of one failure only.
        failed = true;
        cancel();
        if (response != null) {
            response.onDownloadFailed(error);
        }
    }

    @Override
    public void onMultiDownloadProgress(int index, long current, long total) {
        if (failed || index < 0 || index >= partProgress.length) {
            return;
        }
        // Each slot holds that part's own byte count, so their sum is the whole file's progress:
        // parts at 3, 2 and 0 of a 10-byte file report 5 of 10.
        partProgress[index] = current;
        long sum = 0;
        for (long p : partProgress) {
            sum += p;
        }
        if (response != null) {
            response.onDownloadProgress(sum, request.getFileLength());
        }
    }
}
