/*
 * Searches external organizations by name, one page at a time: the caller sets orgName, page and
 * size, getPureJSON writes them into the JSON body, and parse turns the reply's list into
 * organization items with search type 510.
 */
package com.galvonex.search.extorg.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExtOrgRequest extends PureJSONRequest<SearchResultWrapper> {
    private static final String TAG = "SearchExtOrgRequest";

    private String personId;
    private String orgName;
    private int page;
    private int size;

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        SearchResultWrapper result = new SearchResultWrapper();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // hasMore defaults to false when absent and is copied onto every item as
            // ifNextUpToLimit.
            boolean hasMore = jsonObject.optBoolean("hasMore", false);
            result.hasMore = hasMore;
            // A missing list key throws into the empty catch, returning an empty infoList with
            // hasMore already set.
            String listJson = jsonObject.getString("list");
            List<ExtOrgInfo> list = GsonTools.fromJsonToList(listJson, ExtOrgInfo.class);
            if (list != null && list.size() > 0) {
                List<SearchInfo> infos = new ArrayList<>();
                for (ExtOrgInfo e : list) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setSearchType(510);
                    searchInfo.setExtOrgInfo(e);
                    searchInfo.ifNextUpToLimit = hasMore;
                    infos.add(searchInfo);
                }
                result.infoList = infos;
                // count is the number of organizations on this page, not a total; an empty page
                // leaves count at 0 and keeps the empty default list.
                result.count = list.size();
            }
        } catch (Exception e) {

        }
        return result;
    }

    public SearchExtOrgRequest(Response.Listener<SearchResultWrapper> listener) {
        super(
                UrlUtils.getDefaultServerUrl("linkspace/spaceUser/inner/searchSpaceOrgBiz"),
                listener
        );
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // personId is read from the current user at the moment the body is built.
        jsonObject.put("personId", Me.get().userId);
        // org.json drops a key put with a null value, so an unset orgName is left out of the body;
        // unset page and size are sent as 0.
        jsonObject.put("orgName", orgName);
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        return jsonObject.toString();
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
