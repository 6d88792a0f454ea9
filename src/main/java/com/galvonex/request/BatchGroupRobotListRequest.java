/*
 * Fetches robot lists for several groups in one call. The group ids given to the constructor are
 * sent as a JSON array, and the reply is read as a map from a string key to a list of
 * RobotCtoModel entries. Gson does the mapping through a TypeToken, and any failure is wrapped as
 * a ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchGroupRobotListRequest extends PureJSONRequest<Map<String, List<RobotCtoModel>>> {

    private List<String> groupIds;

    public BatchGroupRobotListRequest(final List<String> groupIds, final Response.Listener<Map<String, List<RobotCtoModel>>> mListener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/batchGroupRobotList"), mListener);
        this.groupIds = groupIds;
    }

    @Override
    protected Map<String, List<RobotCtoModel>> parse(final String json) throws ParseException {
        Gson gson = GsonHelper.getGson();
        Map<String, List<RobotCtoModel>> data;
        // The anonymous TypeToken subclass keeps the full generic type Map<String,
        // List<RobotCtoModel>> at runtime, which a plain class literal cannot carry.
        final Type type = new TypeToken<Map<String, List<RobotCtoModel>>>() {
        }.getType();
        try {
            data = gson.fromJson(json, type);
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
        return data;
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // A null list gives an empty object with no groupIds key. An empty list gives a groupIds
        // key holding an empty array.
        if (groupIds != null) {
            final JSONArray jsonArray = new JSONArray(groupIds);

            jsonObject.put("groupIds", jsonArray);

        }
        return jsonObject.toString();
    }
}
