/*
 * A Glide ModelLoader that serves each GlideUrl through OkHttpStreamFetcher and leaves the user
 * agent to subclasses. Its nested Factory is also abstract: subclasses build the concrete loader,
 * and the no-argument constructor gives them one OkHttpClient shared by all such factories.
 */
package com.melvenix.android.integration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Glide 与 OkHttp 集成的 ModelLoader
 */
public abstract class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    public abstract String getUserAgent();

    /**
     * Accepts every GlideUrl, so this loader claims all of them once registered.
     */
    public boolean handles(@NonNull GlideUrl glideUrl) {
        return true;
    }

    public abstract static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory sharedCallFactory;

        private Call.Factory callFactory;

        public void teardown() {
        }

        public abstract OkHttpUrlLoader createLoader(Call.Factory callFactory);


        public Factory() {
            this(getSharedCallFactory());
        }

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        /**
         * Double-checked locking on the volatile field creates the client once, even when
         * factories are built on several threads.
         */
        private static Call.Factory getSharedCallFactory() {
            if (sharedCallFactory == null) {
                synchronized (Factory.class) {
                    if (sharedCallFactory == null) {
                        sharedCallFactory = new OkHttpClient();
                    }
                }
            }
            return sharedCallFactory;
        }

        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return createLoader(callFactory);
        }
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options) {
        // Each load gets a new fetcher that reads the user agent and the openToken from
        // AppSPConfigModule at that moment, so a token change applies to later loads; the GlideUrl
        // serves as the cache key.
        return new LoadData<InputStream>(glideUrl, new OkHttpStreamFetcher(callFactory, glideUrl,getUserAgent(), AppSPConfigModule.getInstance().getOpenToken()));
    }

}
