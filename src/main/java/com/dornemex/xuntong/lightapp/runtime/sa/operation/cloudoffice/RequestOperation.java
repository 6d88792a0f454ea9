/*
 * Runs an HTTP request described by the page and returns the response to the page's JavaScript.
 * parse turns the call's JSON into a RequestJsData. execute resolves the URL, may replay a cached
 * answer, then sends either a JSON-body request or a param request through the shared network
 * manager. When caching is allowed, the cached answer goes out as the normal callback and the
 * fresh response follows as a refresh trigger. Every successful result is stored with the cache
 * manager under the request data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.JsRequestCacheManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.JsJsonRequest;
import com.galvonex.request.JsRequest;
import com.galvonex.utils.GateWayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestOperation extends BaseOperation<RequestJsData> {

    /**
     * Only the exact lowercase "get" maps to 0. Anything else, including "GET", "post" or the
     * empty string that parse supplies for a missing method, maps to 1.
     */
    private int toMethodType(String method) {

        switch (method) {
            case "get":
                return 0;
            default:
                return 1;
        }
    }

    @Override
    protected RequestJsData parse(String js) {
        RequestJsData data = null;
        try {
            data = new RequestJsData();
            JSONObject json = new JSONObject(js);
            data.setMethod(json.optString("method", ""));
            data.setAllowCache(json.optBoolean("allowCache", false));
            // Missing string fields become empty strings, not null.
            data.setSerializer(json.optString("serializer"));
            data.setUrl(json.optString("url"));
            data.setLightAppId(json.optString("lightAppId"));
            data.setLightAppName(json.optString("lightAppName"));
            JSONObject headersJson = json.optJSONObject("headers");
            if (headersJson != null) {
                // Header values are read as strings, so a numeric value 5 becomes "5". A headers
                // field that is not an object is ignored.
                Iterator<String> keysProt = headersJson.keys();
                Map<String, String> headersMap = new HashMap<>();
                while (keysProt.hasNext()) {
                    String key = keysProt.next();
                    headersMap.put(key, headersJson.getString(key));
                }
                data.setHeaders(headersMap);
            }
            // optJSONObject gives null when data is missing or not an object, and execute then
            // sets no body or params.
            JSONObject dataJson = json.optJSONObject("data");
            data.setData(dataJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return data;
    }


    @Override
    protected void execute(RequestJsData data) {
        if (data == null) return;

        // A cache hit is answered at once as the regular callback, but the request is still sent,
        // and its result then arrives through triggerRefresh instead.
        if (data.isAllowCache()) {
            String cache = JsRequestCacheManager.getInstance().getCache(data);
            if (cache != null) {
                JavaCallJs.getInstance().callback(RequestOperation.this.webView, RequestOperation.this.functionName, callbackId, cache);
            }
        }

        String url = "";
        // A URL with no scheme, such as "/api/x", goes through getDefaultServerUrl; a URL with a
        // scheme is used as given.
        if (data.getUrl() != null) {
            url = data.getUrl();
            Uri uri = Uri.parse(url);
            if (uri != null && TextUtils.isEmpty(uri.getScheme())) {
                url = UrlUtils.getDefaultServerUrl(url);
            }
        }

        Response.Listener listener = new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object s) {
                String resultJson = buildResult(true, "", "1", s);
                if (data.isAllowCache()) {
                    JavaCallJs.getInstance().triggerRefresh(RequestOperation.this.webView, callbackId, resultJson);
                } else {
                    JavaCallJs.getInstance().callback(RequestOperation.this.webView, RequestOperation.this.functionName, callbackId, resultJson);
                }
                // Only successful results are cached, so a failure never replaces a stored answer.
                JsRequestCacheManager.getInstance().putCache(data, resultJson);
            }

            @Override
            protected void onFail(NetworkException e) {
                // Failures pass on the network exception's error message with code "-1".
                JavaCallJs.getInstance().callback(RequestOperation.this.webView, RequestOperation.this.functionName, callbackId,
                        buildResult(false, e.getErrorMessage(), "-1", null));
            }
        };

        // Only the exact serializer "json" takes the JSON-body route; a missing or different value
        // takes the param route.
        if ("json".equals(data.getSerializer())) {
            JsJsonRequest request = new JsJsonRequest(url, listener);
            // GateWayUtil builds the headers from the page's headers, the URL, and the light app's
            // id and name.
            request.setHeaders(GateWayUtil.buildHeaders(context, data.getHeaders(), url, data.getLightAppId(), data.getLightAppName()));

            // When the page sets Accept-Language itself, the request is told not to add its own.
            if (data.getHeaders() != null && data.getHeaders().containsKey("Accept-Language"))
                request.setNeedAcceptLanguageInHeader(false);

            if (data.getData() != null && !TextUtils.isEmpty(data.getData().toString())) {
                try {
                    // The data object is parsed again from its text and sent as the raw JSON body.
                    request.setPureJSON(new JSONObject(data.getData().toString()).toString());
                } catch (JSONException e) {
                    JavaCallJs.getInstance().callback(RequestOperation.this.webView, RequestOperation.this.functionName, callbackId,
                            buildResult(false, e.getMessage(), "-1", null));
                }
            }

            NetManager.getInstance().enqueue(request);
        } else {
            JsRequest request = new JsRequest(toMethodType(data.getMethod()), url, listener);
            // Only the param route sets the LONG time setting; the JSON route keeps the request's
            // default.
            request.setTimeMaster(Request.TimeMaster.LONG);
            request.setHeaders(GateWayUtil.buildHeaders(context, data.getHeaders(), url, data.getLightAppId(), data.getLightAppName()));

            if (data.getHeaders() != null && data.getHeaders().containsKey("Accept-Language"))
                request.setNeedAcceptLanguageInHeader(false);

            if (data.getData() != null) {
                try {
                    // Gson reads data as a Map of strings. A nested object or array raises
                    // JsonSyntaxException, which fails the call and returns before anything is
                    // enqueued.
                    request.setParams(GsonHelper.getGson().fromJson(data.getData().toString(),
                            new TypeToken<Map<String, String>>() {
                            }.getType()));
                } catch (JsonSyntaxException e) {
                    JavaCallJs.getInstance().callback(RequestOperation.this.webView, RequestOperation.this.functionName, callbackId,
                            buildResult(false, e.getMessage(), "-1", null));
                    return;
                }
            }

            NetManager.getInstance().enqueue(request);
        }
    }
}
