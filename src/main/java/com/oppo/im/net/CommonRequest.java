/*
 * Builds a generic JSON request on the network library's PureJSONRequest. Callers chain setParam,
 * setTypeClass and optionally setMediaType. The library then reads the body from getPureJSON and
 * the headers from getHeaders. parse uses fastjson to turn the response text into an instance of
 * the configured class, so setTypeClass must be called before the response arrives.
 */
package com.oppo.im.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest<T> extends PureJSONRequest<T> {

    private String param;
    private Class<T> cls;
    private String mediaType;

    public CommonRequest(String url, Response.Listener<T> listener) {
        super(url, listener);
    }

    /**
     * Unlike the two-argument form, this sets the HTTP method after the superclass is built.
     */
    public CommonRequest(int method, String url, Response.Listener<T> listener) {
        super(url, listener);
        setMethod(method);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Map.put replaces any Content-Type the superclass already placed in the map.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public String getMediaType() {
        // An empty or unset mediaType falls back to the superclass value.
        if (!TextUtils.isEmpty(mediaType)) {
            return  mediaType;
        }
        return super.getMediaType();
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Without setParam the body is the empty object {}.
        if (TextUtils.isEmpty(param)) {
            return new JSONObject().toString();
        }
        return param;
    }


    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected T parse(String arg0) throws ParseException {
        YZJLog.debugDefault("net result = " + arg0);
        // cls comes only from setTypeClass.
        return JSON.parseObject(arg0, cls);
    }

    public CommonRequest setMediaType(String type) {
        this.mediaType = type;
        return this;
    }

    public CommonRequest setParam(Object param) {
        // A null param sends {}, the same as never calling setParam. Any other object is
        // serialized by fastjson.
        if (param == null) {
            this.param = new JSONObject().toString();
        } else {
            this.param = JSON.toJSONString(param);
        }
        return this;
    }

    public CommonRequest setTypeClass(Class<T> cls) {
        this.cls = cls;
        return this;
    }
}
