/*
 * Searches app-center apps by keyword for a company and user and returns the matches as an
 * AppSearchResult. setParams must run before the body is built, because getPureJSON reads the
 * three fields it stores. getHeaders adds the same app key and signature as the category-page
 * request. parse expects the reply to be a bare JSON array and wraps any failure in a
 * ParseException.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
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
 * The app-center apps whose names match a keyword, for a company and user.
 */
public class SearchAppRequest extends PureJSONRequest<SearchAppRequest.AppSearchResult> {

    /**
     * All three fields stay null until setParams runs; a null value leaves its key out of the JSON
     * body.
     */
    private String eid;
    private String userId;
    private String keyWord;

    public SearchAppRequest(Response.Listener<AppSearchResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/lightapp/searchApp"), listener);
    }

    /**
     * Overwrites all three fields at once, so a later call replaces every value rather than
     * merging with the earlier one.
     */
    public void setParams(String eid, String userId, String keyWord) {
        this.eid = eid;
        this.userId = userId;
        this.keyWord = keyWord;
    }

    @Override
    protected AppSearchResult parse(String response) throws ParseException {
        try {
            // The reply must be a top-level array; an object reply makes the JSONArray constructor
            // throw, which reaches the caller as a ParseException.
            JSONArray array = new JSONArray(response);
            AppSearchResult result = new AppSearchResult();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped, so ["x",{...}] yields one app and []
                // yields an empty list.
                if (array.optJSONObject(i) != null) {
                    result.apps.add(PortalModel.parse(array.optJSONObject(i)));
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Same fixed app key and signature source as the category-page request, added on top of
        // the base headers.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        object.put("userId", userId);
        object.put("keyWord", keyWord);
        return object.toString();
    }

    public static class AppSearchResult {
        private final List<PortalModel> apps = new ArrayList<>();

        public List<PortalModel> getApps() {
            return apps;
        }
    }
}
