/*
 * Sends a request with a caller-chosen method, URL, form parameters and headers, and returns the
 * reply as JSON. Callers fill the params, headers and header flags through setters before the
 * request runs. The base class reads them through getParams, getHeaders and the need* overrides.
 * Unlike JsJsonRequest, parse unwraps a top-level object to its "data" member when that member is
 * present.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.Utils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json响应请求
 */
public class JsRequest extends Request<Object> {
    /**
     * Either map may be replaced by null through the setters; getParams and getHeaders skip a null
     * map instead of failing.
     */
    private Map<String, String> mParams = new HashMap<>();
    private Map<String, String> mHeaders = new HashMap<>();
    private boolean needAcceptLanguageInHeader = true;
    private boolean needUseAgentInHeader = true;

    public JsRequest(int method, String url, Response.Listener<Object> listener) {
        super(method, url, listener);
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setNeedAcceptLanguageInHeader(Boolean neenDefaultHeader) {
        this.needAcceptLanguageInHeader = neenDefaultHeader;
    }

    public void setNeedUseAgentInHeader(Boolean needUseAgentInHeader) {
        this.needUseAgentInHeader = needUseAgentInHeader;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            // Caller headers are applied after the base headers, so they override defaults of the
            // same name.
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is filled on each call, so later changes to the returned map do not reach
        // mParams.
        Map<String, String> params = new HashMap<String, String>();
        if (mParams != null) {
            params.putAll(mParams);
        }
        return params;
    }


    @Override
    public boolean needAcceptLanguageInHeader() {
        return needAcceptLanguageInHeader;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // Same rule as the JSON variant: the open token is added when the server type is non-zero or
        // Utils.isUrl accepts the URL.
        return AppPrefs.getServerType() != 0 || Utils.isUrl(getUrl());
    }

    @Override
    public boolean needUseAgentInHeader() {
        return needUseAgentInHeader;
    }

    @Override
    protected Object parse(String rawData) throws ParseException {
        try {
            if (TextUtils.isEmpty(rawData)) {
                return null;
            }
            // The first token decides the result type; the text is then parsed in full.
            Object json = new JSONTokener(rawData).nextValue();
            if (json instanceof JSONArray) {
                json = new JSONArray(rawData);
            } else if (json instanceof JSONObject) {
                JSONObject data = new JSONObject(rawData);
                json = data;
                // For an object body, the "data" member is returned in place of the whole object
                // when present. For example, {"success":true,"data":{"id":1}} yields {"id":1},
                // while {"id":1} is returned whole. For "data":null, opt returns JSONObject.NULL
                // rather than null, so the result is JSONObject.NULL.
                Object resp = data.opt("data");
                if (resp != null) {
                    json = resp;
                }
            } else if (json instanceof String) {
                // Quoted or bare text returns the raw reply unchanged; numbers and booleans give
                // null.
                return rawData;
            } else {
                return null;
            }
            return json;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
