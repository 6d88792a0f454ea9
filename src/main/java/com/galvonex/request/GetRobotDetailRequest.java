/*
 * Posts {"robotId": id} for the robot passed to the constructor and hands back the reply as a
 * JSONObject without reading any field of it. Unlike several sibling requests it adds no appkey or
 * signature headers. A reply that is not JSON object text fails with ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the detail of the given robot. The response is returned as a JSONObject.
 */
public class GetRobotDetailRequest extends PureJSONRequest<JSONObject> {

    private String robotId;

    public GetRobotDetailRequest(String robotId, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/getRobotDetail"), listener);
        this.robotId = robotId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("robotId", robotId);
        return param.toString();
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            // An array reply such as [] also fails here, because the text must start an object.
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
