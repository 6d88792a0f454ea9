/*
 * Routes download progress from network reads to UI listeners registered by URL string, and posts
 * each callback to the main looper. Listeners and the last dispatched percent bucket live in
 * static synchronized maps that every instance shares. unregisterListener clears both maps for a
 * key. onProgress looks up the listener, retries with the http/https scheme swapped, unregisters
 * once the bytes read reach the content length, and lets shouldDispatch throttle updates by
 * granularity.
 */
package com.melvenix.android.integration;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 将数据接收进度派发到 UI 线程
 */
public class DispatchingProgressListener implements ResponseProgressListener {
    private static final Map<String, UIProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, UIProgressListener>());
    private static final Map<String, Long> progressCache = Collections.synchronizedMap(new HashMap<String, Long>());

    final private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerListener(String key, UIProgressListener listener){
        listeners.put(key, listener);
    }

    public static void unregisterListener(String key){
        listeners.remove(key);
        progressCache.remove(key);
    }

    /**
     * 控制进度回调粒度
     */
    private boolean shouldDispatch(String key, long progress, long total, float granularity){
        // Zero granularity turns off throttling, and the first and final reads always dispatch, so
        // start and completion are never dropped.
        if(granularity == 0 || progress == 0 || total == progress){
            return true;
        }

        // Progress is bucketed into percent steps of size granularity: 730 of 2000 bytes with
        // granularity 1 gives 36, so a later read at 735 (still 36) is skipped and one at 740 (37)
        // dispatches.
        long converted = (long) (progress * 100.0f / total / granularity);
        Long last = progressCache.get(key);
        if(last == null || converted != last.longValue()){
            progressCache.put(key, converted);
            return true;
        }

        return false;
    }

    @Override
    public void onProgress(HttpUrl url, final long bytesRead, final long contentLength) {
        String urlStr = url.toString();
        UIProgressListener progressListener = listeners.get(urlStr);
        if (progressListener == null) {
            // 协议不同时尝试另一种协议的地址
            if (urlStr.toLowerCase().startsWith("http:")) {
                // Only the scheme is swapped; the rest of the URL keeps its case.
                urlStr = "https:" + urlStr.substring("http:".length());
                progressListener = listeners.get(urlStr);
            } else if (urlStr.toLowerCase().startsWith("https:")) {
                urlStr = "http:" + urlStr.substring("https:".length());
                progressListener = listeners.get(urlStr);
            }
            if(progressListener == null){
                return;
            }
        }

        // 已加载完成，注销监听
        if(contentLength <= bytesRead){
            // On the read where the bytes read equal the length, the callback still dispatches,
            // because shouldDispatch accepts total == progress.
            unregisterListener(urlStr);
        }

        if (shouldDispatch(urlStr, bytesRead, contentLength, progressListener.getGranularity())) {
            // The listener is copied into a final local so the Runnable can capture it, and the
            // callback runs later on the main thread.
            final UIProgressListener finalProgressListener = progressListener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finalProgressListener.onProgress(bytesRead, contentLength);
                }
            });
        }

    }
}
