package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/**
 * Where picked pictures are compressed to before sending, and whether every picture is compressed
 * (forceCompress) or only those over the limits. It travels inside the serializable
 * GalleryMConfig.
 */
public class PictureCacheConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String cacheCompressImagePath;
    private final boolean forceCompress;

    private PictureCacheConfig(String cacheCompressImagePath, boolean forceCompress) {
        this.cacheCompressImagePath = cacheCompressImagePath;
        this.forceCompress = forceCompress;
    }

    /** A new config for this folder (each call gives its own object). */
    public static PictureCacheConfig getInstance(String cacheCompressImagePath, boolean forceCompress) {
        return new PictureCacheConfig(cacheCompressImagePath, forceCompress);
    }

    public String getCacheCompressImagePath() {
        return cacheCompressImagePath;
    }

    public boolean isForceCompress() {
        return forceCompress;
    }

    @Override
    public String toString() {
        return "PictureCacheConfig{path=" + cacheCompressImagePath + ", forceCompress=" + forceCompress + '}';
    }
}
