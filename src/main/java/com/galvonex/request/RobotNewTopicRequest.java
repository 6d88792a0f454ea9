/*
 * Starts a new robot topic in a group. The caller must call setParams with the group and robot ids
 * before the request is sent. The body carries those two ids. parse requires the reply to be a
 * JSON object and passes it to the listener unchanged.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to start a new topic session with a robot in a group. The response is returned
 * as a JSONObject.
 */
public class RobotNewTopicRequest extends PureJSONRequest<JSONObject> {

    private String groupId;
    private String robotId;

    public RobotNewTopicRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/getRobotNewTopicSession"), listener);
    }

    /**
     * Ids left null are dropped from the body by JSONObject.put.
     */
    public void setParams(String groupId, String robotId) {
        this.groupId = groupId;
        this.robotId = robotId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("groupId", groupId);
        param.put("robotId", robotId);
        return param.toString();
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            // An empty reply or a JSON array makes this throw JSONException, which is rethrown as
            // ParseException.
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
