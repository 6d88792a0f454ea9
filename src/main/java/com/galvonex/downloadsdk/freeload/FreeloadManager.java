package com.galvonex.downloadsdk.freeload;

/**
 * The download SDK's manager of free-flow ("freeload") downloads, one per process like the other
 * cores of DownloadManager. The free-flow request queue itself (com.gardavex.freeloadsdk) is not in
 * the tree; nothing here reaches it yet.
 */
public class FreeloadManager {
    private static volatile FreeloadManager instance = null;

    private FreeloadManager() {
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
}
