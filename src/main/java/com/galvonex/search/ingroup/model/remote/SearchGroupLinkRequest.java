/*
 * Posts a JSON body to the in-group link search endpoint and stamps every parsed result with
 * searchType 340. It has the same two constructors and put pattern as the text search request.
 * Both constructors use the single PATH constant.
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
 * 搜索群内链接。
 */
public class SearchGroupLinkRequest extends PureJSONRequest<SearchResultWrapper> {
    private JSONObject paramObj;
    /**
     * Shared by both constructors, so they always call the same endpoint.
     */
    private static final String PATH = "xuntong/ecLite/convers/v2/link/searchInGroup";
    public SearchGroupLinkRequest(Response.Listener<SearchResultWrapper> resultListener) {
        super(UrlUtils.getDefaultServerUrl(PATH), resultListener);
        paramObj = new JSONObject();
    }

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            // Unlike the file search, the raw string goes straight to Gson without a JSONObject
            // check first.
            SearchResultWrapper wrapper = GsonBuilders.getSearchMsgGson().fromJson(json, SearchResultWrapper.class);
            // This overwrites any searchType in the reply. If infoList is null, the loop throws,
            // and the catch reports it as a ParseException.
            for (SearchInfo item : wrapper.infoList) {
                item.searchType = 340;
            }
            return wrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchGroupLinkRequest(Response.Listener<SearchResultWrapper> resultListener, JSONObject paramObj) {
        super(UrlUtils.getDefaultServerUrl(PATH), resultListener);
        // Keeps the caller's object, not a copy.
        this.paramObj = paramObj;
    }


    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.error("asos", "SearchGroupLinkRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    /**
     * A null value removes the key; JSON errors are swallowed.
     */
    public void put(@Nullable String key, @Nullable String value) {

        try {
            paramObj.put(key, value);
        } catch (JSONException ignored) {

        }
    }
}
