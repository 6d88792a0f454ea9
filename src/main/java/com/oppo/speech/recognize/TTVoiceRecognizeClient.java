/*
 * Holds one lazily created, process-wide OkHttpClient for the speech code; it reports network
 * events to Bugly and caps both connection setup and each whole call at 1000 ms.
 */
package com.oppo.speech.recognize;

import com.tencent.bugly.network.BuglyListenerFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @packgename com.oppo.speech.recognize
 */

public class TTVoiceRecognizeClient {
    private final OkHttpClient httpClient;

    private static volatile TTVoiceRecognizeClient instance;

    private TTVoiceRecognizeClient() {
        httpClient = createHttpClient();
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.eventListenerFactory(BuglyListenerFactory.getInstance());
        builder.callTimeout(1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(1000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    public static TTVoiceRecognizeClient getInstance() {
        // Double-checked locking: the volatile field lets the second check under the lock see an
        // instance published by another thread, so only one client is built.
        if (instance == null) {
            synchronized (TTVoiceRecognizeClient.class) {
                if (instance == null) {
                    instance = new TTVoiceRecognizeClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
