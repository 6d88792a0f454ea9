/*
 * Sends a paged keyword file search that can be narrowed by group, sender, time and extension. It
 * parses the reply with Gson into a result wrapper and stamps every entry with the same search
 * type.
 */
package com.galvonex.search.file.model.remote;

import android.text.TextUtils;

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

public class SearchFileRequest extends PureJSONRequest<SearchResultWrapper> {
    public String word;
    public String groupId;
    public int page = 1;
    public int count = 10;
    /**
     * These filters default to empty strings, which putOpt still sends. A null word or groupId is
     * omitted instead.
     */
    public String time = "";
    public String senderId = "";
    public String fileExt = "";

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        try {
            SearchResultWrapper searchResultWrapper = new SearchResultWrapper();
            // An empty reply yields an empty wrapper rather than an error.
            if (TextUtils.isEmpty(json)) {
                return searchResultWrapper;
            } else {
                JSONObject jsonObject = new JSONObject(json);
                // Parsing into a JSONObject first makes malformed text fail here, before Gson
                // reads it.
                String jsonStr = jsonObject.toString();
                searchResultWrapper = GsonBuilders.getSearchMsgGson().fromJson(jsonStr, SearchResultWrapper.class);
                // Each entry is stamped with searchType 310. If infoList is null this loop throws,
                // and the catch rethrows that as a ParseException.
                for (SearchInfo info : searchResultWrapper.infoList) {
                    info.searchType = 310;
                }
            }
            return searchResultWrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchFileRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/file/search.action"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("word", word);
        object.putOpt("page", page);
        object.putOpt("count", count);
        object.putOpt("senderId", senderId);
        object.putOpt("time", time);
        object.putOpt("groupId", groupId);
        object.putOpt("fileExt", fileExt);
        YZJLog.error("asos", "SearchFileRequest getPureJSON: " + object.toString());
        return object.toString();
    }
}
