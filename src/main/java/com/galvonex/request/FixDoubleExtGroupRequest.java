/*
 * Sends a person id and a group id to the fixDoubleGroupExt action and hands the raw reply object
 * to the listener. setParam must be called before the request is sent; otherwise both values are
 * null and their keys are left out of the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FixDoubleExtGroupRequest extends PureJSONRequest<JSONObject> {

    private String toUserId;
    private String groupId;

    @Override
    protected JSONObject parse(String jsonObject) throws ParseException {
        try {
            return new JSONObject(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public FixDoubleExtGroupRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/fixDoubleGroupExt.action"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("toUserId", toUserId);
        param.put("groupId", groupId);
        return param.toString();
    }

    public void setParam(String personId, String groupId) {
        // The person id is sent under the name toUserId.
        this.toUserId = personId;
        this.groupId = groupId;
    }
}
