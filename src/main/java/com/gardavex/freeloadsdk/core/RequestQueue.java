package com.gardavex.freeloadsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.gardavex.freeloadsdk.core.download.DownloadDispatcher;
import com.gardavex.freeloadsdk.core.download.DownloadRequest;
import com.gardavex.freeloadsdk.core.file.FileDispatcher;
import com.gardavex.freeloadsdk.core.file.FileRequest;
import com.gardavex.freeloadsdk.core.prepare.PrepareDispatcher;
import com.gardavex.freeloadsdk.core.prepare.PrepareRequest;
import com.gardavex.freeloadsdk.core.response.IResponseDelivery;
import com.gardavex.freeloadsdk.core.response.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * One queue per stage, each drained by its own worker threads (one for prepare and file, three
 * for downloads, so the parts of a split download run side by side). Callbacks arrive on the main
 * thread. Requests added before start() wait until it runs.
 */
public class RequestQueue {

    private static final int DOWNLOAD_THREADS = 3;

    private final PriorityBlockingQueue<PrepareRequest> prepareQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<DownloadRequest> downloadQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<FileRequest> fileQueue = new PriorityBlockingQueue<>();
    private final IResponseDelivery delivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
    private boolean started = false;

    /**
     * Starts the worker threads; a second call does nothing.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new PrepareDispatcher(prepareQueue, delivery).start();
        for (int i = 0; i < DOWNLOAD_THREADS; i++) {
            new DownloadDispatcher(downloadQueue, delivery).start();
        }
        new FileDispatcher(fileQueue, delivery).start();
    }

    public void addPrepareRequest(PrepareRequest request) {
        prepareQueue.add(request);
    }

    public void addDownloadRequest(DownloadRequest request) {
        downloadQueue.add(request);
    }

    public void addFileRequest(FileRequest request) {
        fileQueue.add(request);
    }
}
