/*
 * Turns a network call described by JS into a request. The inherited mHeader supplies the custom
 * headers, getParams flattens mData into form fields, and parse wraps the raw body with the
 * inherited statusCode and resHeader in an HttpChannelResponse for the JS side.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  将 JS 传递进来的参数，封装成 Request 执行联网请求
 *
 */
public class HttpChannelRequest extends AbstractCleanRequest<HttpChannelResponse> {


    @Override
    protected HttpChannelResponse parse(String json) throws ParseException {
        // The body is not parsed, so non-JSON replies reach the listener unchanged and never raise
        // ParseException.
        HttpChannelResponse response = new HttpChannelResponse();
        response.setStatusCode(statusCode);
        response.setHeaders(resHeader);
        response.setBody(json);
        return response;
    }

    public HttpChannelRequest(int method, String url, Response.Listener<HttpChannelResponse> listener) {
        super(method, url, listener);
    }

    @Override
    public Map<String, String> customHeader() {
        return mHeader;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Each key of mData becomes one string parameter via optString; an empty mData gives an
        // empty map.
        Iterator<String> keys = mData.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            params.put(key, mData.optString(key));
        }
        return params;
    }


}
