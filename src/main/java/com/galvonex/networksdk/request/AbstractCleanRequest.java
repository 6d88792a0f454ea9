/*
 * Describes a request whose body comes from a JSONObject and whose content type the caller picks.
 * It sends none of the base class's default headers, and the raw response body goes straight to
 * parse(String). Callers fill it with setData, setHeader and setContentType. getParams flattens
 * the data into string pairs, and getJsonData serializes it whole. isJsonPost and
 * isOctetStreamPost report what the last setContentType call chose.
 */
package com.galvonex.networksdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractCleanRequest<T> extends Request<T> {
    public static final String APPLICATION_FORM = "application/x-www-form-urlencoded";
    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    /**
     * 数据
     */
    protected JSONObject mData = new JSONObject();
    /**
     * headers
     */
    protected Map<String, String> mHeader;
    /**
     * 使用json方式post时为true，由setContentType设置
     */
    protected boolean isJsonPost;
    /**
     * 使用流方式post时为true，由setContentType设置
     */
    protected boolean isOctetStreamPost;
    /**
     * 提交使用的ContentType，默认为json
     */
    private String mContentType = APPLICATION_JSON;

    public AbstractCleanRequest(int method, Response.Listener<T> listener) {
        super(method, listener);
    }

    public AbstractCleanRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    public void setData(JSONObject jsonData) {
        mData = jsonData;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    /**
     * Returns the setHeader map as is. While that map is null, Request.getHeaders builds its own,
     * and because the token and payload hooks below return false, that map holds only Version-Type
     * "1".
     */
    @Override
    public Map<String, String> customHeader() {
        return mHeader;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return false;
    }

    @Override
    protected boolean needPayload() {
        return false;
    }

    @Override
    public boolean needAcceptLanguageInHeader() {
        return false;
    }

    @Override
    public boolean needUseAgentInHeader() {
        return false;
    }

    /**
     * 设置ContentType
     * {@link #APPLICATION_FORM},{@link #APPLICATION_JSON},{@link #APPLICATION_OCTET_STREAM}
     */
    public void setContentType(String contentType) {
        mContentType = contentType;
        // A value other than the three constants leaves both flags false, and so does never
        // calling this method, even though mContentType starts as JSON.
        isJsonPost = TextUtils.equals(APPLICATION_JSON, mContentType);
        isOctetStreamPost = TextUtils.equals(APPLICATION_OCTET_STREAM, mContentType);
    }

    public String getContentType() {
        return mContentType;
    }

    /**
     * Each top-level key maps to optString of its value, so a nested object arrives as its JSON
     * text. A null mData gives the immutable empty map, while an empty one gives a new empty
     * HashMap.
     */
    @Override
    public Map<String, String> getParams() {
        if (mData == null) {
            return Collections.emptyMap();
        }
        Map<String, String> result = new HashMap<>(10);
        Iterator<String> its = mData.keys();
        String key;
        String value;
        while (its.hasNext()) {
            key = String.valueOf(its.next());
            value = mData.optString(key);
            result.put(key, value);
        }
        return result;
    }

    /**
     * Returning true makes both parsers in Request pass the whole body to parse(String) without
     * reading any success or error fields.
     */
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public boolean isJsonPost() {
        return isJsonPost;
    }

    public boolean isOctetStreamPost() {
        return isOctetStreamPost;
    }

    /**
     * A null mData still yields an empty object, "{}", never null.
     */
    public String getJsonData() {
        return mData == null ? new JSONObject().toString() : mData.toString();
    }
}
