/*
 * Posts the caller's JSON body to the in-group file search endpoint. It parses the reply with the
 * search message Gson and stamps every result with searchType 310 before handing it to the
 * listener.
 */
package com.galvonex.search.ingroup.model.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.tools.GsonBuilders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 搜索群文件内容接口
 */
public class SearchGroupFileRequest extends PureJSONRequest<SearchResultWrapper> {
    private JSONObject paramObj;

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // Parsing into a JSONObject first makes a reply that is not a JSON object fail here,
            // where the catch turns the failure into a ParseException.
            JSONObject jsonObj = new JSONObject(json);
            SearchResultWrapper wrapper = GsonBuilders.getSearchMsgGson().fromJson(jsonObj.toString(), SearchResultWrapper.class);
            // This overwrites any searchType from the reply. If infoList is absent, the loop
            // throws, and the catch reports it as a ParseException.
            for (SearchInfo item : wrapper.infoList) {
                item.searchType = 310;
            }
            return wrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchGroupFileRequest(Response.Listener<SearchResultWrapper> resultListener, JSONObject paramObj) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/fileInGroup/search.action"), resultListener);
        // Keeps the caller's reference, so later put calls edit the caller's object.
        this.paramObj = paramObj;
    }


    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.error("asos", "SearchGroupFileRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }


    /**
     * A null value removes the key; JSON errors are swallowed.
     */
    public void put(@Nullable String key, @Nullable String object) {
        try {
            paramObj.put(key, object);
        } catch (JSONException e) {
        }
    }
}
