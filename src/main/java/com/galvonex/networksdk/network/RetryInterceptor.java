/*
 * Re-sends a request when it fails with an SSLException whose message contains "Connection reset
 * by peer", and rethrows any other failure at once. Attempts are counted per Request object in a
 * static map that all instances share, guarded by synchronizing on the map. The entry is removed
 * when the request succeeds or reaches the limit.
 */
package com.galvonex.networksdk.network;

import com.galvonex.logsdk.YZJLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";
    private static Map<Request, Integer> retryCounts = new HashMap<>();

    public RetryInterceptor() {
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        okhttp3.Response result = null;
        try {
            result = chain.proceed(request);
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "请求失败:" + request.url(), e);
            if (isConnectionReset(e)) {
                result = retry(chain, request);
            } else {
                throw e;
            }
        }
        // Clearing the entry after success keeps the static map from holding finished requests.
        synchronized (retryCounts) {
            retryCounts.remove(request);
        }
        return result;
    }

    private boolean isConnectionReset(Exception e) {
        if (e instanceof SSLException) {
            if (e.getMessage() != null && e.getMessage().contains("Connection reset by peer"))
                return true;
        }
        return false;
    }

    /**
     * Traced: the first failure in intercept calls retry, which is attempt 2. Each further reset
     * stores count 2 and then 3, and the failure seen at count 3 is rethrown, so a request is
     * tried at most 4 times.
     */
    private okhttp3.Response retry(Chain chain, Request request) throws IOException {
        try {
            YZJLog.infoWithTag(TAG, "重试请求" + request.url());
            return chain.proceed(request);
        } catch (Exception e) {
            if (isConnectionReset(e)) {
                synchronized (retryCounts) {
                    Integer count = retryCounts.get(request);
                    if (count == null) {
                        count = 1;
                        retryCounts.put(request, count);
                    }
                    if (count > 2) {
                        retryCounts.remove(request);
                        throw e;
                    } else {
                        retryCounts.put(request, count + 1);
                    }
                }
                return retry(chain, request);
            } else {
                throw e;
            }
        }
    }

    @Override
    public String toString() {
        return "RetryInterceptor@" + Integer.toHexString(hashCode());
    }
}
