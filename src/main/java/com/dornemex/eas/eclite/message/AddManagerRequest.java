/*
 * Posts manager ids and an optional group id as a JSON body to the addManager path; the
 * constructor sets mode 2.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddManagerRequest extends Request {

    public List<String> managerIds = new LinkedList<String>();
    public String groupId;

    public AddManagerRequest() {
        setMode(2);
    }

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/addManager");
    }

    @Override
    public Pair[] getParams() {

        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // The key is the singular "managerId" but holds an array; an empty list sends [].
        map.put("managerId", new JSONArray(managerIds));
        // The group id is left out when it is null or empty.
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        return new JSONObject(map);

    }
}
