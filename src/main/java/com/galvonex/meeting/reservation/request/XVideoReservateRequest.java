/*
 * Sends a create, sign-up or cancel call for a live reservation and reads the reply as an
 * XVideoReservation. The caller's URL is the only thing that picks the operation. String values
 * gathered by addParam form one JSONObject that getPureJSON serializes. parse maps the response
 * with Gson and rethrows any failure as ParseException.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.Gson;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class XVideoReservateRequest extends PureJSONRequest<XVideoReservation> {

    /**
     * These three paths share the same body building and response type; only the URL the caller
     * picks tells them apart.
     */
    public static final String LiveReservateCreateUrl = "openapi/client/v1/livestream/api/reservation/create";
    public static final String LiveReservateSignupUrl = "openapi/client/v1/livestream/api/reservation/signup";
    public static final String LiveReservateCancelUrl = "openapi/client/v1/livestream/api/reservation/cancel";

    private JSONObject mParamJson = new JSONObject();

    /**
     * @param reqUrl   请求URL
     * @param listener 结果回调
     */
    public XVideoReservateRequest(String reqUrl, Response.Listener<XVideoReservation> listener) {
        super(reqUrl, listener);
    }

    @Override
    protected XVideoReservation parse(String json) throws ParseException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, XVideoReservation.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void addParam(String key, String value) {
        try {
            // Failures from put are ignored, so a bad key silently drops that value from the body.
            mParamJson.put(key, value);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mParamJson.toString();
    }

}
