/*
 * Requests the platform robots for a group. groupId is fixed at construction and sent as the only
 * key of the JSON body. parse converts the reply array into a List<RobotCtoModel> with Gson, using
 * a TypeToken to keep the element type. Any conversion failure reaches the network layer as a
 * ParseException.
 */
package com.galvonex.request;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The platform robots that can be mentioned in a group; the reply is a JSON array of robots.
 */
public class PlatformRobotListRequest extends PureJSONRequest<List<RobotCtoModel>> {

    private final String groupId;

    public PlatformRobotListRequest(String groupId, Response.Listener<List<RobotCtoModel>> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/platformRobotList"), listener);
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null groupId is dropped by put, which leaves the body as "{}".
        jsonObject.put("groupId", groupId);
        return jsonObject.toString();
    }

    @Override
    protected List<RobotCtoModel> parse(String json) throws ParseException {
        // The anonymous subclass captures List<RobotCtoModel>, so Gson builds model objects
        // instead of generic maps.
        Type type = new TypeToken<List<RobotCtoModel>>() {
        }.getType();
        try {
            return GsonHelper.getGson().fromJson(json, type);
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }
}
