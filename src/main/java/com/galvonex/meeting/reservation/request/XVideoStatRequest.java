/*
 * Requests statistics for a live room. addParam takes strings or JSON arrays into a single
 * JSONObject that getPureJSON serializes as the body. parse maps the reply to an XVideoStat with
 * Gson.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.Gson;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XVideoStatRequest extends PureJSONRequest<XVideoStat> {
    public static final String LivestatUrl = "openapi/client/v1/livestream/api/room/stat";

    private JSONObject mParamJson = new JSONObject();

    /**
     * @param reqUrl   请求URL
     * @param listener 结果回调
     */
    public XVideoStatRequest(String reqUrl, Response.Listener<XVideoStat> listener) {
        super(reqUrl, listener);
    }

    public void addParam(String key, String value) {
        try {
            mParamJson.put(key, value);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Arrays go in as nested JSON arrays, not as strings, so a list of ids appears as a JSON list
     * in the body.
     */
    public void addParam(String key, JSONArray jsonArray) {
        try {
            mParamJson.put(key, jsonArray);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    protected XVideoStat parse(String json) throws ParseException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, XVideoStat.class);
        } catch (Exception e) {
            // Any Gson error, including a syntax error in the reply, is reported as
            // ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mParamJson.toString();
    }

}
