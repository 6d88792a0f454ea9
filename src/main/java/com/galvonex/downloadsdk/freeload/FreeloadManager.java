package com.galvonex.downloadsdk.freeload;

import com.gardavex.freeloadsdk.core.RequestQueue;

/**
 * The download SDK's manager of free-flow ("freeload") downloads, one per process like the other
 * cores of DownloadManager. It holds the one request queue (com.gardavex.freeloadsdk) that
 * freeload downloads run on, started when the manager is first used.
 */
public class FreeloadManager {
    private static volatile FreeloadManager instance = null;

    private final RequestQueue requestQueue = new RequestQueue();

    private FreeloadManager() {
        requestQueue.start();
    }

    public static FreeloadManager getInstance() {
        if (instance == null) {
            synchronized (FreeloadManager.class) {
                if (instance == null) {
                    instance = new FreeloadManager();
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
