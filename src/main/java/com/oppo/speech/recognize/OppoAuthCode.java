/*
 * Fetches an auth code with a signed GET request and hands it to an AuthCodeCallback
 * asynchronously. requestAuthCode puts appKey, secretKey and the current time in milliseconds into
 * a TreeMap, signs the sorted pairs with signParams, and sends only sign, time and appKey in the
 * query. The response's "obj" string goes to onSuccess. Every failure path, including a network
 * error, a non-200 status, a missing body or unparsable JSON, ends in onEmpty.
 */
package com.oppo.speech.recognize;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.oppo.speech.util.EncryptTools;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @packgename com.oppo.speech.recognize
 */

public class OppoAuthCode {
    private final OkHttpClient httpClient;
    private final String url;
    private final String appKey;
    private final String secretKey;

    public OppoAuthCode(OkHttpClient httpClient, String url, String appKey, String secretKey){
        this.httpClient = httpClient;
        this.url = url;
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    interface AuthCodeCallback {
        void onSuccess(String authCode);
        void onEmpty();
    }

    private void requestAuthCode(AuthCodeCallback callback) {
        long time = System.currentTimeMillis();
        // TreeMap keeps its keys in ascending order, so the signed text is always
        // appKey=…&secretKey=…&time=….
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("appKey", appKey);
        paramMap.put("secretKey", secretKey);
        paramMap.put("time", String.valueOf(time));

        String sign = signParams(paramMap);
        StringBuilder finalUrlSB = new StringBuilder();
        finalUrlSB.append(url)
                .append("?")
                .append("sign")
                .append("=")
                .append(sign)
                .append("&")
                .append("time")
                .append("=")
                .append(time)
                .append("&")
                .append("appKey")
                .append("=")
                .append(appKey);
        LogUtil.log("getOppoAuthCode: finalUrlSB = " + finalUrlSB);
        Request request = new Request.Builder()
                .url(finalUrlSB.toString())
                .get()
                .build();
        // The call runs asynchronously through Firebase Performance instrumentation, so the
        // callbacks below run on an OkHttp dispatcher thread, not the caller's.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
            private void deliverResult(String tokenAuth) {
                // A null callback discards the result, and an empty or null code maps to onEmpty.
                if (callback != null) {
                    if (!TextUtils.isEmpty(tokenAuth)) {
                        callback.onSuccess(tokenAuth);
                    }else{
                        callback.onEmpty();
                    }

                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("onFailure: " + Log.getStackTraceString(e));
                deliverResult("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    LogUtil.log("onResponse: 当前线程" + Thread.currentThread().getName());
                    LogUtil.log("onResponse: code = " + response.code() + ", isSuccessful = " + response.isSuccessful());
                    int code = response.code();
                    if (code == 200) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            String dataJson = responseBody.string();
                            LogUtil.log("onResponse: dataJson length = " + dataJson.length());
                            JSONObject dataJsonObject = new JSONObject(dataJson);
                            // optString returns "" when obj is absent, which then becomes onEmpty.
                            String authCode = dataJsonObject.optString("obj");
                            deliverResult(authCode);
                        } else {
                            deliverResult("");
                        }
                    } else {
                        deliverResult("");
                    }
                } catch (JSONException | IOException dataJsonException) {
                    deliverResult("");
                } finally {
                    // Closing in finally releases the response on every path, including the JSON
                    // error path.
                    response.close();
                }
            }
        });
    }

    public void getAuthCode(AuthCodeCallback callback) {
        requestAuthCode(callback);
    }

    /**
     * Joins the pairs in the map's iteration order and strips the last "&", so {a=1, b=2} gives
     * "a=1&b=2" before EncryptTools.encrypt. The map must be non-empty, because an empty one makes
     * the substring end -1, which throws StringIndexOutOfBoundsException.
     */
    public String signParams(Map<String, String> params) {
        StringBuilder oppoParamBuilder = new StringBuilder();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            oppoParamBuilder.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        String tempSignStr = oppoParamBuilder.substring(0, oppoParamBuilder.length() - 1);
        return EncryptTools.encrypt(tempSignStr);
    }
}
