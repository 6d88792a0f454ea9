/*
 * Reads the group id and manager id list from the data object of the add-manager reply.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddManagerResponse extends Response {

    public String groupId;
    public List<String> managerIds;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONObject throws a JSONException when data is missing or is not an object.
        JSONObject data = json.getJSONObject("data");
        if (data == null) {
            return;
        }
        groupId = data.optString("groupId");
        // getJSONArray throws when managerIds is missing; an empty array leaves managerIds null.
        JSONArray arry = data.getJSONArray("managerIds");
        if (arry != null && arry.length() > 0) {
            managerIds = new ArrayList<String>();
            for (int i = 0; i < arry.length(); i++) {
                managerIds.add(arry.getString(i));
            }
        }
    }

}
