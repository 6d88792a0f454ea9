/*
 * Decodes a page of apps for a tag. decodeBody reads "total" and "developers" from the "data"
 * object and parses each entry of its "list" array with PortalModel.parse. A missing data object
 * or list leaves the defaults in place. Entries that parse to null are skipped, so apps.size() can
 * differ from total.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAppListByTagResponse extends Response {
    public int total = 0;
    public String developers;
    /**
     * Starts empty rather than null, so readers can iterate even when the reply has no list;
     * decodeBody appends to it.
     */
    public List<PortalModel> apps = new ArrayList<PortalModel>();

    /*
     * (non-Javadoc)
     * @see com.dornemex.eas.eclite.support.net.Response#decodeBody(org.json.JSONObject)
     */
    @Override
    protected void decodeBody(JSONObject jsonBody) throws Exception {
        JSONObject json = jsonBody
                .optJSONObject("data");
        if (json == null)
            return;
        total = json.optInt("total");
        developers = json.optString("developers");
        JSONArray jsonApps = json.optJSONArray("list");
        if (jsonApps == null)
            return;
        for (int i = 0; i < jsonApps.length(); i++) {
            PortalModel app = PortalModel.parse(jsonApps.optJSONObject(i));
            // Null results from PortalModel.parse, such as for a non-object entry, are dropped
            // instead of stored.
            if (app != null) {
                apps.add(app);
            }
        }
    }

}
