package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for Stetho's OkHttp network interceptor (com.facebook.stetho:stetho-okhttp3), which no
 * registry here serves. Stetho reports each request to the Chrome developer tools; with no
 * inspector attached it hands the request on unchanged, which is what this does.
 */
public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
