/*
 * Asks the comment grade endpoint for an application's score using method code 0. setParams stores
 * the appId, getParams sends it, and parse turns the reply into a JSONObject.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取应用评分的接口
 */
public class GetAppScoreRequest extends Request<JSONObject> {

    private String appId;

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("/mtp-operation-service/comment/grade");
    }

    public GetAppScoreRequest(Response.Listener<JSONObject> listener) {
        super(0, listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Call setParams first; otherwise the map carries appId with a null value, which HashMap
        // accepts.
        params.put("appId", appId);
        return params;
    }

    public void setParams(String appId) {
        this.appId = appId;
    }

    @Override
    protected JSONObject parse(String jsonStr) throws ParseException {
        // Any parsing failure surfaces as a ParseException.
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
