/*
 * Fetches the team types with their industries and flattens the nested reply into a list of
 * one-key maps. The request sends an empty JSON object. parse walks the top-level array in order,
 * adding a header map for each type and then one map for each of that type's industries. Any
 * failure, including a reply that is not a JSON array, becomes ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The team types and the industries of each, as one flat list for TeamTypeListAdapter: a header
 * row {"type": type name} followed by one row {"name": "industry name##industry id"} per industry.
 */
public class GetTeamTypeAndIndustryRequest extends PureJSONRequest<ArrayList<Map<String, String>>> {

    public GetTeamTypeAndIndustryRequest(Response.Listener<ArrayList<Map<String, String>>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getTeamTypeAndIndustry"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected ArrayList<Map<String, String>> parse(String json) throws ParseException {
        try {
            ArrayList<Map<String, String>> rows = new ArrayList<>();
            JSONArray types = new JSONArray(json);
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.optJSONObject(i);
                // A non-object entry adds no header row and none of its industries.
                if (type == null) {
                    continue;
                }
                Map<String, String> header = new HashMap<>();
                header.put("type", type.optString("type"));
                // The header row is added even when the type has no "industries" array, so such a
                // type shows as a header with no rows after it.
                rows.add(header);
                JSONArray industries = type.optJSONArray("industries");
                for (int j = 0; industries != null && j < industries.length(); j++) {
                    JSONObject industry = industries.optJSONObject(j);
                    if (industry == null) {
                        continue;
                    }
                    Map<String, String> row = new HashMap<>();
                    // Name and id are joined with "##", so {"name":"Retail","id":"12"} gives
                    // "Retail##12". A missing id gives "Retail##", and a missing name gives
                    // "##12".
                    row.put("name", industry.optString("name") + "##" + industry.optString("id"));
                    rows.add(row);
                }
            }
            return rows;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
