package com.oplus.ortc.meeting.baselib.util;

import android.app.Application;

import java.io.File;

/**
 * Where the meeting SDK keeps its files (logs, downloads): a folder under the given cache path.
 */
public enum SdkCacheConfig {
    INSTANCE;

    private File cacheDir;

    public void init(Application application, String cachePath) {
        File dir = new File(cachePath, "omeet");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger2.warn("SdkCacheConfig", "cannot create " + dir);
        }
        cacheDir = dir;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
