/*
 * Requests contact details for eid and open id pairs, posts them as a JSON array, and returns only
 * the first object of the reply array. Each setParam call appends one pair, so the body grows with
 * every call and must be complete before dispatch.
 */
package com.galvonex.request.contact;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过eid和openId获取联系人信息
 * <p>
 * 参数：json
 * 返回：json
 */
public class GetUserDetailByEidAndOpenId extends PureJSONRequest<JSONObject> {

    private static final String TAG = "GetUserDetailByEidAndOpenId";


    public GetUserDetailByEidAndOpenId(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/client/contact/user/list-by-eid-openId"), listener);
    }


    /**
     * Holds pairs in call order. A pair added by two calls appears twice in the body.
     */
    private final List<JSONObject> json = new ArrayList<>();


    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            JSONArray array = new JSONArray(response);
            if (array.length() > 0) {
                // For example, [{"name":"A"},{"name":"B"}] yields the object for A. An empty array
                // [] falls through to the empty JSONObject below.
                return (JSONObject) array.get(0);
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return new JSONObject();
    }

    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.logSilent(TAG, "getPureJSON " + json);
        // List.toString prints each JSONObject's text inside brackets, separated by ", ", which
        // reads as a JSON array, such as [{"eid":"e1","openId":"o1"}].
        return json.toString();
    }


    public void setParam(String eid, String openId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eid", eid);
            jsonObject.put("openId", openId);
            json.add(jsonObject);
        } catch (JSONException e) {
            // When put fails, the error is logged and that pair is not added to the list.
            YZJLog.error(TAG, e.toString());
        }
    }


}
