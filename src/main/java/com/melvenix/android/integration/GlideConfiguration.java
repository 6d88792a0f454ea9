/*
 * A Glide library module that only logs during component registration and otherwise offers static
 * helpers: a lazily built shared disk cache, cache clearing on the thread each clear needs, and
 * pass-through progress listener registration to DispatchingProgressListener.
 */
package com.melvenix.android.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.LibraryGlideModule;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;

/**
 * Glide Configuration
 */
@GlideModule
public class GlideConfiguration extends LibraryGlideModule {

    /**
     * Built on the first getDiskCache call; volatile plus the synchronized getter keep every
     * thread on the same instance.
     */
    private static volatile DiskCache diskCache;

    @Override
    public void registerComponents(@NonNull final Context context, @NonNull Glide glide, @NonNull Registry registry) {
        YZJLog.debugDefault("GlideConfiguration#registerComponents");
    }

    public static void clearDiskCacheInBackground(Context context) {
        // Glide's clearDiskCache must run off the main thread, so it goes to the single IO
        // executor.
        OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().execute(() -> clearDiskCache(context));
    }

    public static void clearMemoryOnMainThread(Context context) {
        // Glide's clearMemory must run on the main thread, so it is posted to HandlerUtil's
        // handler.
        HandlerUtil.getHandler().post(() -> clearMemory(context));
    }

    private static synchronized DiskCache createDiskCache(Context context) {
        // 1024 * 1024 * 500 = 524,288,000 bytes, which fits in an int before widening to long.
        long maxSize = 1024 * 1024 * 500;//500M
        return new InternalCacheDiskCacheFactory(context, maxSize).build();
    }

    static void registerProgressListener(String key, UIProgressListener listener) {
        DispatchingProgressListener.registerListener(key, listener);
    }

    public static void unregisterProgressListener(String key) {
        DispatchingProgressListener.unregisterListener(key);
    }

    public static synchronized DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            diskCache = createDiskCache(context);
        }
        return diskCache;
    }

    private static void clearDiskCache(Context context) {//清理磁盘缓存需要在子线程执行
        Glide.get(context).clearDiskCache();
    }

    private static void clearMemory(Context context) {//清理内存缓存可以在UI主线程中进行
        Glide.get(context).clearMemory();
    }

}
