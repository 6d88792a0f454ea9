/*
 * Looks up a person's record by job number and returns the copy that belongs to the current user's
 * enterprise id. getParams wraps the job number set through setJobNo in a JSON array and sends it
 * as the data parameter together with the user's eid. parse then picks one object out of the array
 * the server returns, so setJobNo must be called before the request goes out.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonInfoByJobNoRequest extends Request<JSONObject> {
    private String jobNo;

    public GetPersonInfoByJobNoRequest(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.getDefaultServerUrl("contact-service/user/getPersonInfoByJobNo"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        // Builds {"array":[jobNo]} as a string; a JSONException from put is swallowed, so the
        // object may be sent without the array.
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray userIdArray = new JSONArray();
            userIdArray.put(jobNo);
            jsonObj.put("array", userIdArray);
        } catch (JSONException e) {
            // ignored
        }
        Map<String, String> map = new HashMap<>();
        map.put("data", jsonObj.toString());
        map.put("eid", Me.get().open_eid);
        return map;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            JSONArray array = new JSONArray(response);
            if(array.length() <= 0) {
                return null;
            }
            if(TextUtils.isEmpty(Me.get().open_eid)) {
                return array.optJSONObject(0);
            }
            for(int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if(Me.get().open_eid.equals(item.optString("eid"))) {
                    return item;
                }
            }
            // getJSONObject throws if the first element is not an object, and that surfaces as a
            // ParseException.
            return array.getJSONObject(0);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
}
