/*
 * Sends a robot id to create a double group with that robot and hands back the whole reply as a
 * JSONObject. The constructor fixes both the endpoint and the id, so no setter has to be called
 * before sending.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRobotDoubleGroupRequest extends PureJSONRequest<JSONObject> {

    private String robotId;

    public CreateRobotDoubleGroupRequest(String robotId, Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/createRobotDoubleGroup"), listener);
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
        JSONObject result;
        try {
            // A reply that is not JSON object text becomes a ParseException.
            result = new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
