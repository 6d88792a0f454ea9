/*
 * Sends a JSON body to a caller-given URL with caller-controlled headers and returns the reply as
 * a JSONObject, a JSONArray, the raw string or null. Callers set the body, extra headers and two
 * header flags through setters before the request runs. getHeaders, getPureJSON and the need*
 * overrides read those fields. parse chooses the result type from the first JSON token.
 */
package com.galvonex.request;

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

public class JsJsonRequest extends PureJSONRequest<Object> {
    /**
     * These extra headers are merged over the base headers. setHeaders may replace the map with
     * null, and getHeaders skips a null map.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    /**
     * Both header flags default to true until a setter turns them off.
     */
    private Boolean needAcceptLanguageInHeader = true;
    private boolean needUseAgentInHeader = true;
    private String mPureJSON;

    public JsJsonRequest(String url, Response.Listener<Object> listener) {
        super(url, listener);
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setNeedAcceptLanguageInHeader(Boolean neenDefaultHeader) {
        this.needAcceptLanguageInHeader = neenDefaultHeader;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            // putAll runs after the base headers are built, so a caller header with the same name
            // replaces the default value.
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mPureJSON == null ? "{}" : mPureJSON;
    }

    @Override
    public boolean needAcceptLanguageInHeader() {
        return needAcceptLanguageInHeader;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
       // The open token is added when the server type is non-zero. When the server type is zero,
       // it is added only if Utils.isUrl accepts this request's URL.
       return AppPrefs.getServerType() != 0 || Utils.isUrl(getUrl());
    }

    @Override
    public boolean needUseAgentInHeader() {
        return needUseAgentInHeader;
    }

    public void setNeedUseAgentInHeader(Boolean neenDefaultHeader) {
        this.needUseAgentInHeader = neenDefaultHeader;
    }

    @Override
    protected java.lang.Object parse(java.lang.String rawData) throws ParseException {
        try {
            if (TextUtils.isEmpty(rawData)) {
                return null;
            }
            // nextValue reads only the first token to learn the type; the whole text is then
            // parsed again. For example, "[1,2]" yields a JSONArray, {"a":1} yields a JSONObject,
            // quoted or bare text returns rawData unchanged, and a number or boolean gives null.
            Object json = new JSONTokener(rawData).nextValue();
            if (json instanceof JSONArray) {
                json = new JSONArray(rawData);
            } else if (json instanceof JSONObject) {
                json = new JSONObject(rawData);
            } else if (json instanceof String) {
                return rawData;
            } else {
                return null;
            }
            return json;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * This is the body that getPureJSON sends; if it is left unset, the request sends "{}".
     */
    public void setPureJSON(String body) {
        this.mPureJSON = body;
    }
}
