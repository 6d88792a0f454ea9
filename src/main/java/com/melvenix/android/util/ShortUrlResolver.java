package com.melvenix.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.networksdk.utils.OkHttpUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves a light app's short URL to the address it stands for, by following its redirects.
 */
public class ShortUrlResolver {

    /**
     * The address that shortUrl finally leads to; null when it cannot be reached or answers with
     * an error. userId, when given, goes along as the "userId" query parameter. Blocks: call it
     * off the main thread.
     */
    public static String resolve(String shortUrl, String userId) throws Exception {
        if (TextUtils.isEmpty(shortUrl)) {
            return null;
        }
        String url = shortUrl.trim();
        if (!StringUtils.isHttpUrl(url)) {
            url = "https://" + url;
        }
        if (!TextUtils.isEmpty(userId)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("userId", userId).build().toString();
        }
        OkHttpClient client = OkHttpUtil.getDefaultClient().newBuilder()
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            return response.request().url().toString();
        }
    }
}
