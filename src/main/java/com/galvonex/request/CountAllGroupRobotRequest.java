package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计群机器人数量
 */
public class CountAllGroupRobotRequest extends PureJSONRequest<Integer> {
    private String groupId;

    /**
     * -1 means unknown: the body was not JSON or had no "count". This lets callers tell a failure
     * from a real zero.
     */
    @Override
    protected Integer parse(String json) throws ParseException {
        int count = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            count = jsonObject.optInt("count", -1);
        } catch (JSONException e) {
        }

        return count;
    }

    /**
     * The group id is fixed at construction; there is no setter.
     */
    public CountAllGroupRobotRequest(String groupId, Response.Listener<Integer> callBack) {
        super(UrlUtils.getDefaultServerUrl("/oppo-robot/xtRobot/countAllGroupRobot"), callBack);
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        return jsonObject.toString();
    }
}
