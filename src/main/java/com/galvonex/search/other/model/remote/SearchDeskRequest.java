/*
 * Searches service desks by keyword and wraps each hit as a SearchInfo. getParams sends the public
 * keyWord together with the current user's job number. parse maps the body into a DeskResult
 * through Gson, and DeskResult.transformToSearchInfo turns its TTDestInfo list into rows. The
 * second constructor reuses the same params and parsing with a caller-chosen method and URL.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.TTDestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDeskRequest extends Request<SearchDeskRequest.DeskResult> {
    public String keyWord;

    public SearchDeskRequest(Response.Listener<DeskResult> listener) {
        super(0, UrlUtils.getDefaultServerUrl("gateway/oppo-reception/api/v1/desk/search"), listener);
    }

    public SearchDeskRequest(int method, String url, Response.Listener<DeskResult> listener) {
        super(method, url, listener);
    }

    @Override
    protected DeskResult parse(String response) throws ParseException {
        try {
            if(TextUtils.isEmpty(response)) {
                return null;
            }
            return GsonUtils.fromJson(response, DeskResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("query", keyWord);
        map.put("username", Me.get().jobNo);
        return map;
    }

    public static class DeskResult implements IProguard {
        public List<TTDestInfo> list;

        /**
         * Each TTDestInfo is wrapped as-is, in server order. The method returns null when the list
         * is null or empty.
         */
        public List<SearchInfo> transformToSearchInfo() {
            if (list != null && list.size() > 0) {
                List<SearchInfo> result = new ArrayList<>();
                for (TTDestInfo m : list) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.searchType = 450;
                    searchInfo.ttDestInfo = m;
                    result.add(searchInfo);
                }
                return result;
            } else {
                return null;
            }
        }
    }
}
