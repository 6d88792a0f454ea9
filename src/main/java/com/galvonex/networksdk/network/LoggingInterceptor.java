/*
 * OkHttp interceptor that logs each outgoing request through NetWorkOutputLogToFileUtil, passes it
 * down the chain, and returns the response unchanged.
 */
package com.galvonex.networksdk.network;

import android.os.SystemClock;

import com.galvonex.networksdk.utils.NetWorkOutputLogToFileUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

public class LoggingInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logging happens before proceed, so a request is recorded even when the call then fails
        // with an IOException.
        NetWorkOutputLogToFileUtil.logRequest(request);
        SystemClock.elapsedRealtime();
        okhttp3.Response response = chain.proceed(request);
        SystemClock.elapsedRealtime();
        return response;
    }

    @Override
    public String toString() {
        return "LoggingInterceptor@" + Integer.toHexString(hashCode());
    }
}
