/*
 * Builds the request that creates a merged message from the ids in mergeMsgIds for one group. Both
 * values are sent in a JSON body instead of as form parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeMsgCreateRequest extends Request {
    
	public List<String> mergeMsgIds = new LinkedList<String>();
	public String groupId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "msgassist/message/merge/create.json");
	}

	@Override
	public Pair[] getParams() {
		// There are no form parameters; everything travels in getJsonBody.
		return null;
	}
	
	@Override
    public JSONObject getJsonBody() throws Exception {
        final Map<String, Object> map = new HashMap<>();
		// Wrapping the ids in a JSONArray sends them as an array, in list order.
		map.put("mergeMsgIds", new JSONArray(mergeMsgIds));
        map.put("groupId", groupId);
        return new JSONObject(map);
    }

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
