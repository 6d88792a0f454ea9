/*
 * Abstract base for incremental group-list requests. Subclasses supply the URL, and callers set
 * the last update time and count before the request is sent. The body is a JSON object with those
 * two keys, and the response text reaches the listener unparsed.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取 增量群列表 接口请求基类
 */
public abstract class BaseIncGroupListRequest extends PureJSONRequest<String> {

    /**
     * 上次更新时间
     */
    private String lastUpdateTime;

    /**
     * 上次请求个数
     */
    private int count;

    public BaseIncGroupListRequest(String url, Response.Listener<String> listener) {
        super(url, listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null lastUpdateTime drops the key, because org.json's put with a null value removes
        // the mapping. count is always sent and is 0 when never set.
        object.put("lastUpdateTime", lastUpdateTime);
        object.put("count", count);
        return object.toString();
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
