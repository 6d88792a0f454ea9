/*
 * Sends licence-related HTTP requests for the native auth library and hands each outcome back
 * through Jni.setNetWorkResult. sendRequest maps a numeric request type to an endpoint and posts
 * the content as JSON with a new OkHttpClient. It uses a synchronous execute, so it blocks the
 * calling thread until a response or an error arrives.
 */
package com.tencent.scanlib.util;

import android.util.Log;

import com.tencent.cloud.ai.network.okhttp3.MediaType;
import com.tencent.cloud.ai.network.okhttp3.OkHttpClient;
import com.tencent.cloud.ai.network.okhttp3.Request;
import com.tencent.cloud.ai.network.okhttp3.RequestBody;
import com.tencent.cloud.ai.network.okhttp3.Response;
import com.tencent.cloud.auth.lib.Jni;

public class NetRequestHelper {

    private static class InstanceHolder {
        private static final NetRequestHelper INSTANCE = new NetRequestHelper();
    }

    public static NetRequestHelper getInstance() {
        return NetRequestHelper.InstanceHolder.INSTANCE;
    }

    private NetRequestHelper() {
    }

    /**
     * 通过okhttp发送请求，服务器返回的结果通过 Jni.setNetWorkResult 回传
     *
     * @param type 请求的类型
     * @param content 请求的内容
     */
    public void sendRequest(final int type, final String content) {
        String url = buildUrl(type);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // try-with-resources closes the response on every path. The codes passed back are 0 with
        // the body on success, the HTTP status and reason when the call fails or has no body, and
        // -1 with "exception" when the call or the body read throws.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && null != response.body()) {
                String data = response.body().string();
                Log.d("NetRequestHelper", "doNetWorkRequest: success");
                Jni.setNetWorkResult(type, 0, data);
            } else {
                Jni.setNetWorkResult(type, response.code(), response.message());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Jni.setNetWorkResult(type, -1, "exception");
        }
    }

    /**
     * Types 2 and 3 each pick their own endpoint; any other value falls back to the licence
     * endpoint.
     */
    private String buildUrl(int type) {
        switch (type) {
            case 2:
                return "https://license.auth-host.example/ai/sdk_auth/get_time";
            case 3:
                return "https://license.auth-host.example/ai/sdk_auth/get_approved_status";
            default:
                return "https://license.auth-host.example/ai/sdk_auth/get_license";
        }
    }

    public void handleResult(String result) {

    }
}
