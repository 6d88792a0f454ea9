/*
 * Builds the JSON body for the start-live reservation call and turns the reply text into an
 * XVideoGroup. Callers add string or array values with addParam, which collects them in one
 * JSONObject; getPureJSON serializes that object, and parse maps the response with Gson, wrapping
 * any error in ParseException.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.Gson;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频见面请求类
 */
public class XVideoRequest extends PureJSONRequest<XVideoGroup> {

    /**
     * Path only; nothing in this class reads it, since the URL arrives through the constructor.
     */
    public static final String LiveStartReservation = "openapi/client/v1/livestream/api/reservation/startLive";

    /**
     * Values build up here; putting the same key again replaces the earlier value, and a null
     * value removes the key.
     */
    private JSONObject mParamJson = new JSONObject();

    /**
     * @param reqUrl   请求URL
     * @param listener 结果回调
     */
    public XVideoRequest(String reqUrl, Response.Listener<XVideoGroup> listener) {
        super(reqUrl, listener);
    }

    public void addParam(String key, String value) {
        try {
            // Any failure from put is swallowed, so a rejected key just leaves the body without
            // it.
            mParamJson.put(key, value);
        } catch (Exception e) {
            // Ignore
        }
    }

    public void addParam(String key, JSONArray jsonArray) {
        try {
            mParamJson.put(key, jsonArray);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    protected XVideoGroup parse(String json) throws ParseException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, XVideoGroup.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mParamJson.toString();
    }

}
