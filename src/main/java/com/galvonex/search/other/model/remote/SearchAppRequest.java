/*
 * Searches apps by keyword, page by page, and turns the JSON reply into a SearchAppResult of
 * PortalModel entries. Callers fill the public eid, key, page and count fields before sending.
 * getPureJSON serialises those fields as the request body, and parse reads hasMore, count and the
 * list array back.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchAppResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppRequest extends PureJSONRequest<SearchAppResult> {
    public int count;
    public int page;
    public String eid;
    public String key;

    public SearchAppRequest(Response.Listener<SearchAppResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/light-app-service/app/searchClient"), listener);
    }

    @Override
    protected SearchAppResult parse(String response) throws ParseException {
        try {
            JSONObject jsonObj = new JSONObject(response);
            SearchAppResult result = new SearchAppResult();
            result.hasMore = jsonObj.optBoolean("hasMore");
            result.count = jsonObj.optInt("count");
            JSONArray list = jsonObj.optJSONArray("list");
            result.list = new ArrayList<>();
            if (list != null) {
                for (int i = 0; i < list.length(); ++i) {
                    PortalModel model = PortalModel.parse(list.getJSONObject(i));
                    if (model != null) {
                        result.list.add(model);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid",eid);
        object.put("key",key);
        object.put("page",page);
        object.put("count",count);
        YZJLog.debug("asos", "SearchAppRequest getPureJSON : " +  object.toString());
        return object.toString();
    }
}
