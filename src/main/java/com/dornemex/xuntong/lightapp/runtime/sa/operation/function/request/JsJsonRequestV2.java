/*
 * Posts a JSON body supplied by the caller to a URL and returns a map with the keys responseBody,
 * responseHeader and statusCode. Headers, body text and the user-agent and accept-language flags
 * are set on the instance before sending and read back when the request is built. Unlike
 * JsJsonMultiRequest, a reply that fails JSON parsing does not fail the request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.Utils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsJsonRequestV2 extends PureJSONRequest<Object> {
    /**
     * Starts empty; setHeaders replaces the map itself, null included, which getHeaders then
     * skips.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private String mPureJSON;


    private boolean needUseAgentInHeader = true;
    private boolean needAcceptLanguageInHeader = true;

    public JsJsonRequestV2(String url, Response.Listener<Object> listener) {
        super(url, listener);
    }

    @Override
    public boolean needUseAgentInHeader() {
        return needUseAgentInHeader;
    }

    @Override
    public boolean needAcceptLanguageInHeader() {
        return needAcceptLanguageInHeader;
    }

    /**
     * The token header is left out only when the server type is 0 and the URL also fails
     * Utils.isUrl.
     */
    @Override
    protected boolean needOpenTokenInHeader() {
        return AppPrefs.getServerType() != 0 || Utils.isUrl(getUrl());
    }

    /**
     * Base headers come first, and custom entries overwrite any base entry with the same name.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setPureJSON(String purejson) {
        mPureJSON = purejson;
    }


    /**
     * An unset body is sent as "{}".
     */
    @Override
    public String getPureJSON() throws JSONException {
        return mPureJSON == null ? "{}" : mPureJSON;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }


    /**
     * The first JSON value decides the body type. An array or object is parsed again in full, a
     * bare string keeps the raw text, and a number, boolean or null gives null, so "true" yields a
     * null body. Empty or null input gives the empty string.
     */
    @Override
    protected Object parse(String rawResultData) throws ParseException {
        Object responseBody = rawResultData;
        HashMap<String, Object> resp = new HashMap<>();
        if (!TextUtils.isEmpty(rawResultData)) {
            try {
                Object result = new JSONTokener(rawResultData).nextValue();
                if (result instanceof JSONArray) {
                    responseBody = new JSONArray(rawResultData);
                } else if (result instanceof JSONObject) {
                    responseBody = new JSONObject(rawResultData);
                } else if (!(result instanceof String)) {
                    responseBody = null;
                }
                resp.put("responseBody", responseBody);
            } catch (JSONException ignore) {
                // Text that cannot be parsed as JSON is passed through as the raw string.
                resp.put("responseBody", rawResultData);
            }
        } else {
            resp.put("responseBody", "");
        }
        resp.put("responseHeader", this.resHeader);
        resp.put("statusCode", this.statusCode);
        return resp;
    }

    public void setNeedUseAgentInHeader(Boolean need) {
        this.needUseAgentInHeader = need;
    }

    public void setNeedAcceptLanguageInHeader(Boolean need) {
        this.needAcceptLanguageInHeader = need;
    }
}
