/*
 * Base for requests whose body is a JSON string built by getPureJSON, with getMediaType always
 * reporting application/json.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

/**
 * 需要return除了纯Json格式的Request继承此类,并且返回application/json的MediaType.
 */
public abstract class PureJSONRequest<T> extends Request<T> {
    private static final String APPLICATION_JSON = "application/json";

    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(1, url, listener);
    }

    /**
     * Any method code other than 1, 2 or 3, including 0 (Request.Method.GET), throws
     * IllegalArgumentException after super has run; the shorter constructor passes 1, the value of
     * Request.Method.POST.
     */
    public PureJSONRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
        // 1: POST, 2: PUT, 3: DELETE
        if (method == 1 || method == 2 || method == 3) {
            return;
        }
        throw new IllegalArgumentException("PureJSONRequest supports only POST, PUT, DELETE, got: " + method);
    }

    public abstract String getPureJSON() throws JSONException;

    public String getMediaType() {
        return APPLICATION_JSON;
    }
}
