/*
 * Fetches one page of an app-center category from the server and turns the reply into a
 * SearchAppListResult. The constructor fixes the category and the page. getPureJSON sends them,
 * with the user's open token, as the JSON body, and getHeaders adds the app key and signature.
 * parse reads the reply's count and apps array, and any failure reaches the caller as a
 * ParseException.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the apps of an app-center category (tag): the server's total count and the page's
 * apps.
 */
public class SearchAppListRequest extends PureJSONRequest<SearchAppListRequest.SearchAppListResult> {

    /**
     * Category id, sent as "tagId"; when it is null, org.json's put drops the key from the body
     * instead of sending a null.
     */
    private final String tagId;
    /**
     * Sent as is; the code sets no lower bound and no page size.
     */
    private final int page;

    public SearchAppListRequest(String tagId, int page, Response.Listener<SearchAppListResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/lightapp/searchAppList"), listener);
        this.tagId = tagId;
        this.page = page;
    }

    @Override
    protected SearchAppListResult parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);
            SearchAppListResult result = new SearchAppListResult();
            // optInt gives 0 when "count" is missing or not a number, so such a reply reads as a
            // total of zero.
            result.count = object.optInt("count");
            // A missing "apps" array leaves the list empty rather than failing.
            JSONArray array = object.optJSONArray("apps");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not objects are skipped, so {"count":5,"apps":[{...},3]}
                    // gives a count of 5 and one app.
                    if (array.optJSONObject(i) != null) {
                        result.apps.add(PortalModel.parse(array.optJSONObject(i)));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // This covers malformed JSON and any exception thrown by PortalModel.parse for a
            // single entry.
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The open token is read when the body is built, not when the request object is made.
        object.put("token", AppSPConfigModule.getInstance().getOpenToken());
        object.put("tagId", tagId);
        object.put("page", page);
        return object.toString();
    }

    /**
     * count is taken from the reply and is never checked against apps.size(); apps holds only the
     * entries of this one reply.
     */
    public static class SearchAppListResult {
        private int count;
        private final List<PortalModel> apps = new ArrayList<>();

        public int getCount() {
            return count;
        }

        public List<PortalModel> getApps() {
            return apps;
        }
    }
}
