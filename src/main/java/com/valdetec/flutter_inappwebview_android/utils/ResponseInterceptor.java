/*
 * For each call, logs how long the rest of the chain took, whether OkHttp served the response from
 * its cache, and the request URL, then returns the response unchanged. Because it is registered as
 * an application interceptor, the time spans the cache lookup, the network and any retries.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import androidx.annotation.NonNull;

import com.valdetec.flutter_inappwebview_android.Util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    private static final int MAX_RETRY = 1;
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long start = System.currentTimeMillis();
       Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        boolean isCache = null != response.cacheResponse();
        long temp = System.currentTimeMillis() - start;
        Util.log(TAG, "资源加载时长:" + temp + "ms, 数据是否来自缓存：" + isCache +" ,url=" + url);
        return response;
    }
}
