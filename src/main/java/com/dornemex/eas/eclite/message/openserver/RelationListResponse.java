/*
 * Collects network ids from the reply's data array into networkIds. It accepts either objects with
 * a networkId key or plain strings, and skips empty entries.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the companies (networks) the user's team is associated with.
 */
public class RelationListResponse extends Response {

    public List<String> networkIds = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject result) throws Exception {
        // A missing or non-array data leaves networkIds empty, not null.
        JSONArray data = result.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // An entry may be an object or a bare string, so ["n1", {"networkId":"n2"}] gives [n1,
            // n2]. An object without networkId yields "" from optString and is skipped.
            String networkId = item != null ? item.optString("networkId") : data.optString(i);
            if (networkId != null && !networkId.isEmpty()) {
                networkIds.add(networkId);
            }
        }
    }
}
