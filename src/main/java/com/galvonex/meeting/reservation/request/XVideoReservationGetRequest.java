/*
 * Fetches one live reservation. String parameters collected by addParam become the JSON body
 * through getPureJSON. The reply is mapped by Gson into an XVideoReservationWrap.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.Gson;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class XVideoReservationGetRequest extends PureJSONRequest<XVideoReservationWrap> {

    public static final String LiveReservateGetUrl = "openapi/client/v1/livestream/api/reservation/get";

    private JSONObject mParamJson = new JSONObject();

    /**
     * @param reqUrl   请求URL
     * @param listener 结果回调
     */
    public XVideoReservationGetRequest(String reqUrl, Response.Listener<XVideoReservationWrap> listener) {
        super(reqUrl, listener);
    }

    @Override
    protected XVideoReservationWrap parse(String json) throws ParseException {
        try {
            Gson gson = new Gson();
            // A malformed reply or a type mismatch surfaces from Gson as an exception and is
            // rethrown as ParseException, so callers see one failure type.
            return gson.fromJson(json, XVideoReservationWrap.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void addParam(String key, String value) {
        try {
            mParamJson.put(key, value);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Serialized anew on each call, so it reflects every addParam made before it.
        return mParamJson.toString();
    }

}
