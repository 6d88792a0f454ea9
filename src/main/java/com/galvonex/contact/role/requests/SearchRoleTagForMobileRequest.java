/*
 * Builds a request that posts a JSON body with a search keyword and app ids to the role tag search
 * endpoint, then turns the JSON reply into a list of SearchRoleInfo. getPureJSON reads both fields
 * only when it builds the body. Callers therefore set keyWord and appIds before the request runs.
 */
package com.galvonex.contact.role.requests;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.contact.domain.SearchRoleInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Role tags whose names match keyWord, grouped, for the given apps.
 */
public class SearchRoleTagForMobileRequest extends PureJSONRequest<List<SearchRoleInfo>> {

    private String keyWord;
    private String appIds;

    public SearchRoleTagForMobileRequest(Response.Listener<List<SearchRoleInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/roletag/searchRoleTagForMobile"), listener);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null keyWord or appIds leaves that key out of the body, since JSONObject.put with a
        // null value removes the mapping.
        JSONObject json = new JSONObject();
        json.put("keyWord", keyWord);
        json.put("appIds", appIds);
        return json.toString();
    }

    @Override
    protected List<SearchRoleInfo> parse(String result) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic type List<SearchRoleInfo> at
            // runtime. Any failure of the conversion is rethrown as a ParseException.
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<SearchRoleInfo>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
