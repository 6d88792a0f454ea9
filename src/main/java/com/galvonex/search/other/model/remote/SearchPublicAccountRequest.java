/*
 * Searches public accounts by name and converts the reply into SearchInfo rows that hold Group
 * objects. Callers set name, currentUserId and the paging fields before sending, and getPureJSON
 * builds the body from them. parse maps the response into a PublicAccountResult through Gson, and
 * transformToSearchInfo wraps each Group.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPublicAccountRequest extends PureJSONRequest<SearchPublicAccountRequest.PublicAccountResult> {
    public String currentUserId;
    public int pageIndex;
    public int pageRows;
    public String name;
    public String eid;

    public SearchPublicAccountRequest(Response.Listener<PublicAccountResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/pubacc_v2/api/searchPubaccByName"), listener);
    }

    @Override
    protected PublicAccountResult parse(String resultStr) throws ParseException {
        try {
            if(TextUtils.isEmpty(resultStr)) {
                return null;
            }
            return GsonUtils.fromJson(resultStr, PublicAccountResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();
        object.put("name",name);
        object.put("currentUserId",currentUserId);
        object.put("pageRows", pageRows);
        object.put("pageIndex",pageIndex);
        return object.toString();
    }

    public class PublicAccountResult implements IProguard {
        public List<Group> list;
        public boolean hasMore;
        /**
         * Filled only when the reply carries a key of the same name, because Gson maps fields by
         * name.
         */
        public int numFound;

        /**
         * Returns null for a null or empty list; otherwise one row per Group, in server order.
         */
        public List<SearchInfo> transformToSearchInfo() {
            if (list != null && list.size() > 0) {
                List<SearchInfo> result = new ArrayList<>();
                for (Group m : list) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.searchType = 420;
                    searchInfo.group = m;
                    result.add(searchInfo);
                }
                return result;
            } else {
                return null;
            }
        }
    }
}
