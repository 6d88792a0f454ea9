/*
 * Carries out an HTTP request on behalf of a light app and hands the outcome back to JS. parse
 * turns the JS argument text into a RequestJsData. execute may first answer from
 * JsRequestCacheManager, resolves a scheme-less url against the default server, then picks one of
 * three request types by serializer, method and Content-Type and enqueues it. The shared listener
 * wraps network output with buildResponse, delivers it as a callback or, for cacheable requests,
 * as a refresh, and then writes it to the cache.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.JsRequestCacheManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.JsJsonMultiRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.JsJsonRequestV2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.JsRequestV2;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.GateWayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用JS API请求
 */
public class RequestV2Operation extends BaseOperation<RequestJsData> {


    /**
     * 解析JS传入的请求参数
     */
    @Override
    protected RequestJsData parse(String json) {
        // On JSONException the partly filled object is returned, not null; if the text isn't valid
        // JSON at all, no setter has run.
        RequestJsData data = null;
        try {
            data = new RequestJsData();
            JSONObject jsonObject = new JSONObject(json);
            // Method defaults to an empty string, which execute routes to the JSON request.
            data.setMethod(jsonObject.optString("method", ""));
            data.setAllowCache(jsonObject.optBoolean("allowCache", false));
            data.setSerializer(jsonObject.optString("serializer"));
            data.setUrl(jsonObject.optString("url"));
            data.setTimeoutInterval(jsonObject.optDouble("timeoutInterval", 10D));

            JSONObject headObjc = jsonObject.optJSONObject("headers");
            if (headObjc != null) {
                Iterator keys = headObjc.keys();
                Map<String, String> headers = new HashMap<>();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    headers.put(key, headObjc.getString(key));
                }
                data.setHeaders(headers);

            }

            // Only a JSON object is kept as data; an array or plain value under "data" becomes
            // null.
            data.setData(jsonObject.optJSONObject("data"));
        } catch (JSONException e) {
        }

        return data;
    }

    @Override
    protected void execute(RequestJsData requestData) {

        // A null request gets no callback at all.
        if (requestData == null) {
            return;
        }

        // 判断 本地是支持 缓存，支持缓存优先返回缓存数据 ，网络再缓存一份
        if (requestData.isAllowCache()) {
            // A cache hit is answered right away, but the network request still runs and later
            // refreshes JS with fresh data.
            String cacheData = JsRequestCacheManager.getInstance().getCache(requestData);
            if (cacheData != null) {
                JavaCallJs.getInstance().callback(webView, functionName, callbackId, cacheData);
            }
        }

        // 请求路径
        String requestPath = "";
        if (requestData.getUrl() != null) {
            requestPath = requestData.getUrl();
            Uri uri = Uri.parse(requestPath);
            if (uri != null) {
                // A url with no scheme, such as "/app/list", is treated as a path on the default
                // server; a url with a scheme is used as given.
                if (TextUtils.isEmpty(uri.getScheme())) {
                    //path格式，拼接默认服务地址
                    requestPath = UrlUtils.getDefaultServerUrl(requestPath);
                }
            }

        }

        //回调
        final Response.Listener<Object> mListener = new Response.Listener<Object>() {

            @Override
            protected void onFail(NetworkException e) {
                // A network failure is reported with errorCode "-1" and no result data.
                String resp = BaseOperation.buildResult(false, e.getErrorMessage(), "-1", null);
                JavaCallJs.getInstance().callback(webView, functionName, callbackId, resp);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object data) {
                Map<String, Object> result;
                // A non-Map response becomes an empty map, so buildResponse finds no body, header
                // or status code.
                if (data != null && data instanceof Map) {
                    result = (Map) data;
                } else {
                    result = new HashMap<>();
                }
                String resp = buildResponse(true, "", "1", result);

                // For cacheable requests the network result arrives through triggerRefresh, since
                // the cached reply may already have used the callback. The response is then cached
                // whether or not allowCache is set.
                if (requestData.isAllowCache()) {
                    // 支持缓存，触发JS刷新回调
                    JavaCallJs.getInstance().triggerRefresh(webView, callbackId, resp);
                } else {
                    // 不支持缓存，直接回调
                    JavaCallJs.getInstance().callback(webView, functionName, callbackId, resp);
                }

                // 缓存网络刷新的数据  (可能存在网络请求的数据，和缓存一致)
                JsRequestCacheManager.getInstance().putCache(requestData, resp);
            }

        };

        String serializer = requestData.getSerializer();
        // Serializer "json" takes precedence over method and Content-Type: the body is sent as
        // JSON through JsJsonMultiRequest, with gateway headers set first and the caller's headers
        // set after them.
        if ("json".equals(serializer)) {
            JsJsonMultiRequest jsJsonRequest = new JsJsonMultiRequest(requestPath, mListener);
            jsJsonRequest.setHeaders(GateWayUtil.buildHeaders(context, requestData.getHeaders(), requestPath, requestData.getLightAppId(), requestData.getLightAppName()));
            // A caller-supplied Accept-Language stops the request from adding its default one; the
            // same check repeats in the other branches.
            if (requestData.getHeaders() != null && requestData.getHeaders().containsKey("Accept-Language")) {
                jsJsonRequest.setNeedAcceptLanguageInHeader(false);
            }
            // 添加自定义的header
            jsJsonRequest.setHeaders(requestData.getHeaders());
            // 设置超时
            jsJsonRequest.setTimeMaster(getTimeMaster(requestData.getTimeoutInterval()));
            // The body is sent only when data is non-null with non-empty text. A JSONException
            // sends a failure callback, and the request is still enqueued below without a body.
            if (requestData.getData() != null && !TextUtils.isEmpty(requestData.getData().toString())) {
                try {
                    jsJsonRequest.setPureJSON(new JSONObject(requestData.getData().toString()).toString());
                } catch (JSONException e) {
                    JavaCallJs.getInstance().callback(webView, functionName, callbackId, BaseOperation.buildResult(false, e.getMessage(), "-1", null));
                }
            }
            // 发起请求
            NetManager.getInstance().enqueue(jsJsonRequest);
        } else {
            String contentType = getContentType(requestData.getHeaders());
            // An empty method, or any method other than get when Content-Type contains "json",
            // goes to JsJsonRequestV2. For example, "post" with no headers gives code 1 and the
            // default "application/json", so it goes to JsJsonRequestV2; "get" gives code 0 and
            // falls through to JsRequestV2.
            if ("".equals(requestData.getMethod())
                    || (getHttpMethodCode(requestData.getMethod()) == 1
                    && contentType.contains("json"))) {

                JsJsonRequestV2 jsJsonRequest = new JsJsonRequestV2(requestPath, mListener);
                jsJsonRequest.setHeaders(GateWayUtil.buildHeaders(context, requestData.getHeaders(), requestPath, requestData.getLightAppId(), requestData.getLightAppName()));
                if (requestData.getHeaders() != null && requestData.getHeaders().containsKey("Accept-Language")) {
                    jsJsonRequest.setNeedAcceptLanguageInHeader(false);
                }
                // 设置超时
                jsJsonRequest.setTimeMaster(getTimeMaster(requestData.getTimeoutInterval()));
                // 设置 请求参数
                if (requestData.getData() != null && !TextUtils.isEmpty(requestData.getData().toString())) {
                    try {
                        jsJsonRequest.setPureJSON(new JSONObject(requestData.getData().toString()).toString());
                    } catch (JSONException e) {
                        JavaCallJs.getInstance().callback(webView, functionName, callbackId, BaseOperation.buildResult(false, e.getMessage(), "-1", null));
                    }
                }
                // 发起请求
                NetManager.getInstance().enqueue(jsJsonRequest);
            } else {
                // On this form-style path the method code goes into JsRequestV2, and only the
                // caller's headers are set, with no GateWayUtil headers.
                JsRequestV2 mLcap = new JsRequestV2(getHttpMethodCode(requestData.getMethod()), requestPath, mListener);
                // 添加自定义的header
                mLcap.setHeaders(requestData.getHeaders());

                // header中已有User-Agent时不添加默认值
                if (requestData.getHeaders() != null && requestData.getHeaders().containsKey("User-Agent")) {
                    mLcap.setNeedUseAgentInHeader(false);
                }
                if (requestData.getHeaders() != null && requestData.getHeaders().containsKey("Accept-Language")) {
                    mLcap.setNeedAcceptLanguageInHeader(false);
                }
                // 设置超时
                mLcap.setTimeMaster(getTimeMaster(requestData.getTimeoutInterval()));
                // 设置 请求参数
                if (requestData.getData() != null) {
                    try {
                        // Data is read by Gson as a flat Map<String, String>. On
                        // JsonSyntaxException a failure callback is sent and the request goes out
                        // without params.
                        Map<String, String> params = GsonHelper.getGson().fromJson(requestData.getData().toString(),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        mLcap.setParams(params);
                    } catch (JsonSyntaxException e) {
                        JavaCallJs.getInstance().callback(webView, functionName, callbackId, BaseOperation.buildResult(false, e.getMessage(), "-1", null));
                    }
                }
                // 发起请求
                NetManager.getInstance().enqueue(mLcap);
            }
        }
    }

    /**
     * 根据请求方法获取对应的请求方法编码 （get为0，其余为1）
     */
    private int getHttpMethodCode(String method) {
        // Null is treated as empty, which ends in the default 1.
        if (method == null) {
            method = "";
        }
        // Lower-cased first, so "GET" gives 0 and "POST" gives 1; any other verb, such as "put",
        // also gives 1.
        switch (method.toLowerCase()) {
            case "get":
                return 0;
            case "post":
                return 1;
        }
        return 1;
    }

    /**
     * result must be non-null; it is read for responseBody, responseHeader and statusCode. Any
     * exception while filling the JSON is logged, and the fields set so far are returned.
     */
    public String buildResponse(boolean success, String error, String errorCode, Map<String, Object> result) {
        final JSONObject jsonObject = new JSONObject();
        Map<String, Object> header = (Map<String, Object>) result.get("responseHeader");
        try {
            // success is written as the string "true" or "false", not as a JSON boolean.
            jsonObject.put("success", String.valueOf(success));
            jsonObject.put("error", error);
            jsonObject.put("errorCode", errorCode);
            // org.json drops a key put with null, so a missing body or status code leaves that key
            // out.
            jsonObject.put("data", result.get("responseBody"));
            if (header != null) {
                jsonObject.put("responseHeader", new JSONObject(header));
            }
            jsonObject.put("statusCode", result.get("statusCode"));
        } catch (Exception e) {
            JsLog.error("RequestV2Operation", e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 根据超时时间获取对应的 TimeMaster
     */
    private Request.TimeMaster getTimeMaster(Double timeoutInterval) {

        // 默认
        Request.TimeMaster timeMaster = Request.TimeMaster.SHORT;

        // Only exact matches change the level: 30 gives MEDIUM, 60 gives LONG, and any other
        // value, such as 15 or 120, stays SHORT.
        if (timeoutInterval.equals(10D)) {
            // 10s
            timeMaster = Request.TimeMaster.SHORT;
        } else if (timeoutInterval.equals(30D)) {
            // 30s
            timeMaster = Request.TimeMaster.MEDIUM;
        } else if (timeoutInterval.equals(60D)) {
            // 60s
            timeMaster = Request.TimeMaster.LONG;
        }

        return timeMaster;
    }

    /**
     * 获取 hearer 头部中的  Content-Type  字段
     */
    private String getContentType(Map<String, String> headers) {

        // No headers means "application/json", which sends a non-get method through
        // JsJsonRequestV2.
        if (headers == null || headers.isEmpty()) {
            return "application/json";
        }

        // 大小写都校验
        if (headers.containsKey("Content-Type") || headers.containsKey("Content-Type".toLowerCase())) {
            // Only "Content-Type" and "content-type" are recognised, and the first wins when both
            // exist; a key such as "CONTENT-TYPE" is ignored and the default is returned.
            String contentType = headers.get("Content-Type");
            if (contentType == null) {
                contentType = headers.get("Content-Type".toLowerCase());
            }
            return contentType;
        }
        return "application/json";
    }
}
