/*
 * Sends GET requests and JSON POST requests to the meeting server through one shared OkHttp
 * client, and hands each reply to a JsonCallback asynchronously. Both paths go through
 * withSession, which reads the signed-in user from AppContextHolder when the request is built, so
 * a request made before sign-in carries no session header.
 */
package com.oplus.ortc.meeting.network;

import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.util.AppContextHolder;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to the meeting server. The signed-in user's session key goes along as a header.
 */
public final class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client serves every request, so connections and threads are shared; connecting and
     * reading each give up after 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build();

    private HttpClient() {
    }

    public static void request(String url, JsonCallback<?> callback) {
        CLIENT.newCall(withSession(new Request.Builder().url(url).get())).enqueue(callback);
    }

    public static void post(String url, String json, JsonCallback<?> callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        CLIENT.newCall(withSession(builder)).enqueue(callback);
    }

    private static Request withSession(Request.Builder builder) {
        UserInfo user = AppContextHolder.getUserInfo();
        if (user != null && user.sessionKey != null) {
            builder.header("sessionKey", user.sessionKey);
        }
        return builder.build();
    }
}
