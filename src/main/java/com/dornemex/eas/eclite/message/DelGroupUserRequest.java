/*
 * Posts the user ids to remove and an optional group id as a JSON body to the v2 delGroupUser
 * path; the constructor sets mode 2.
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

public class DelGroupUserRequest extends Request {

    public String groupId = "";
    public List<String> userIds = new LinkedList<String>();

    public DelGroupUserRequest() {
        setMode(2);
    }

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/v2/delGroupUser.action");
    }

    @Override
    public Pair[] getParams() {

        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // The key is the singular "userId" but holds an array; an empty list sends [].
        map.put("userId", new JSONArray(userIds));// userId抓换成json
        // groupId defaults to an empty string, so it is sent only after a caller sets it to a
        // non-empty value.
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        return new JSONObject(map);

    }

}
