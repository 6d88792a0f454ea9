/*
 * Looks up a URL's file in the shared disk cache from GlideConfiguration, keyed by an ObjectKey of
 * the URL string. A null context, an empty URL or a missing cache gives null, and isCached also
 * checks that the file exists on disk.
 */
package com.melvenix.android.integration;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.nio.file.Files;

/**
 * GlideImage缓存
 */

public class GlideImageLoader {

    public static File getCacheFile(Context context, Key k) {
        if (context == null) {
            return null;
        }
        DiskCache diskCache = GlideConfiguration.getDiskCache(context);
        if (diskCache == null) {
            return null;
        }
        return GlideConfiguration.getDiskCache(context).get(k);
    }

    public static File getCacheFileForUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        return getCacheFile(context, new ObjectKey(url));
    }

    public static boolean isCached(Context context, String url) {
        File cacheFile = getCacheFileForUrl(context, url);
        // A null result means there is no entry, and the exists check also rejects a path whose
        // file has since been removed.
        return cacheFile != null && Files.exists(cacheFile.toPath());
    }


}
