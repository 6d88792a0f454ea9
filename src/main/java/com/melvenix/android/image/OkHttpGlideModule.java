/*
 * Configures Glide for the app. It defers the disk cache to GlideConfiguration, sets a view tag
 * id, prefers ARGB_8888 decoding, and replaces the GlideUrl loader with an OkHttp-based one. The
 * OkHttp client is built from the shared default client, with the HTTP cache turned off and a
 * network interceptor that wraps each response body so bytes read are reported to a
 * DispatchingProgressListener. Every loader made by the factory adds a gateway token and light-app
 * info to the user agent on each call.
 */
package com.melvenix.android.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.integration.DispatchingProgressListener;
import com.melvenix.android.integration.GlideConfiguration;
import com.melvenix.android.integration.OkHttpProgressResponseBody;
import com.melvenix.android.integration.OkHttpUrlLoader;
import com.melvenix.android.integration.ResponseProgressListener;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.networksdk.utils.OkHttpUtil;
import com.galvonex.utils.GateWayUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@GlideModule
public class OkHttpGlideModule extends AppGlideModule {


    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        YZJLog.debugDefault("OkHttpGlideModule#applyOptions");

        //设置默认的磁盘缓存目录
        builder.setDiskCache(() -> createDiskCache(context));

        // Glide stores its request on views under this id, which leaves the view's plain tag free
        // for app use.
        ViewTarget.setTagId(R.id.glide_tag_id);

        builder.setDefaultRequestOptions(new RequestOptions()
                //设置图片解码格式
                .format(DecodeFormat.PREFER_ARGB_8888)
        );
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        YZJLog.debugDefault("OkHttpGlideModule#registerComponents");

        OkHttpClient okHttpClient = createOkHttpClient();

        // The factory's createLoader is overridden so every loader it builds is the subclass with
        // the custom user agent, using the client that Glide passes in.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient) {
            @Override
            public OkHttpUrlLoader createLoader(Call.Factory client) {
                return createUrlLoader(OkHttpGlideModule.this, client);
            }
        });
    }

    static OkHttpUrlLoader createUrlLoader(OkHttpGlideModule okHttpGlideModule, Call.Factory client) {
        return okHttpGlideModule.newOkHttpUrlLoader(client);
    }

    private OkHttpClient createOkHttpClient() {
        // One listener is created per client and shared by every response that client wraps.
        DispatchingProgressListener progressListener = new DispatchingProgressListener();
        return buildProgressClient(progressListener);
    }

    @NonNull
    private OkHttpUrlLoader newOkHttpUrlLoader(Call.Factory client) {
        return new OkHttpUrlLoader(client) {
            @Override
            public String getUserAgent() {
                String newUserAgent = HttpUtil.getUserAgent();
                // The gateway token is read from the application context on each call, so a
                // changed token is picked up by later requests.
                newUserAgent += ";gatewayToken2:" + GateWayUtil.getGatewayToken(MelvenixApplication.getContext()) + ";";
                newUserAgent += GateWayUtil.buildLightAppInfo("", "") + ";";
                return newUserAgent;
            }
        };
    }

    private static OkHttpClient buildProgressClient(final ResponseProgressListener progressListener) {
        return OkHttpUtil.getDefaultClient().newBuilder()
                .cache(null)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    @NonNull
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request request = chain.request();
                        // Wrapping happens after proceed, so progress is counted as Glide reads
                        // the body, keyed by the request URL.
                        Response response = chain.proceed(request);
                        return response.newBuilder()
                                .body(new OkHttpProgressResponseBody(request.url(), response.body(), progressListener))
                                .build();
                    }

                    @Override
                    @NonNull
                    public String toString() {
                        return "ROkHttpGlideModule$Interceptor@" + Integer.toHexString(hashCode());
                    }
                })
                .build();
    }

    private static DiskCache createDiskCache(Context context) {
        return GlideConfiguration.getDiskCache(context);
    }
}
