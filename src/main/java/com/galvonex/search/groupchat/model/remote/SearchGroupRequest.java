/*
 * Searches groups and their members through the im-search service and decodes the reply into a
 * GroupSearchResult. The constructor seeds a JSON parameter object with the current user's ids and
 * fixed grouping options. Callers add or override entries through put, and getPureJSON sends that
 * object unchanged as the body. parse returns null, not an exception, on every failure path.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.GroupSearchResult;
import com.galvonex.search.tools.GsonBuilders;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupRequest extends PureJSONRequest<GroupSearchResult> {

    private String keyWord;
    private JSONObject paramObj;


    public SearchGroupRequest(Response.Listener<GroupSearchResult> listener) {
        super(UrlUtils.getDefaultServerUrl("im-search/groupUser"), listener);
        paramObj = new JSONObject();
        paramStaticPut();
    }

    private void paramStaticPut() {
        try {
            // Me.get() is read once here, so the user ids are the ones current when the request is
            // built.
            paramObj.put("currentUserId", Me.get().id);
            paramObj.put("currentExtUserId", Me.get().getExtId());
            paramObj.put("fieldlist", "");
            paramObj.put("group", true);
            paramObj.put("group.offset", 0);
            paramObj.put("searchType", "new");
            paramObj.put("group.field", new JSONArray().put("groupId"));
        } catch (JSONException e) {
        }
    }

    /**
     * Replaces any earlier value for the same key, including the seeded ones. A null value removes
     * the key under org.json rules, and a JSONException leaves paramObj as it was.
     */
    public void put(@Nullable String key, @Nullable Object value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    @Override
    protected GroupSearchResult parse(String responseResult) throws ParseException {
        try {
            if (TextUtils.isEmpty(responseResult)) {
                return null;
            }
            JSONObject object = new JSONObject(responseResult);
            // A missing success field reads as false and is treated as a failure.
            boolean isSuccess = object.optBoolean("success");
            if (!isSuccess) {
                return null;
            }
            // optString returns a nested result object as its JSON text, which the search-group
            // Gson then decodes.
            String content = object.optString("result");
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            Gson gson = GsonBuilders.getSearchGroupGson();
            GroupSearchResult searchResult = gson.fromJson(content, GroupSearchResult.class);
            return searchResult;
        } catch (Exception e) {
            return null;
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.debug("asos", "SearchGroupRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
