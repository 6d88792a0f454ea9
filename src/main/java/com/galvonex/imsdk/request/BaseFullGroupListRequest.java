/*
 * Base request for one page of a paged group-list fetch. It posts offset and count as a JSON body
 * and passes the response text through unparsed. Subclasses fix only the URL, and callers set the
 * page with setOffset and setCount before the request is sent.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 分页获取 全量群列表 接口请求基类
 */
public abstract class BaseFullGroupListRequest extends PureJSONRequest<String> {

    /**
     * 本页起始位置
     */
    private int offset;

    /**
     * 本页个数
     */
    private int count;

    /**
     * Subclasses supply the endpoint URL. The response is returned as the raw string for the
     * caller to parse.
     */
    public BaseFullGroupListRequest(String url, Response.Listener<String> listener) {
        super(url, listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        // No parsing here: the listener gets the body exactly as received.
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Builds a body such as {"offset":0,"count":50} for offset 0 and count 50. Both fields are
        // 0 unless their setters were called.
        JSONObject object = new JSONObject();
        object.put("offset", offset);
        object.put("count", count);
        return object.toString();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
