package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Settings of light apps' local storage.
 */
public final class Util {

    /** The charset of the disk cache's journal lines. */
    public static final Charset CHARSET = StandardCharsets.US_ASCII;

    private Util() {
    }

    /**
     * Light apps' items are kept in the disk cache (StorageDiskCacheManager, one cache per user and
     * app) rather than in the database table of HybridStorageDataHelper.
     */
    public static boolean useDiskCache() {
        return true;
    }
}
