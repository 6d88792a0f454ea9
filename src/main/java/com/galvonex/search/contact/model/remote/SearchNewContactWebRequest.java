package com.galvonex.search.contact.model.remote;

import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchResultWrapper;

/**
 * 新版联系人搜索: the contact search of SearchContactWebRequest, sent to the newer search path.
 */
public class SearchNewContactWebRequest extends SearchContactWebRequest {

    public SearchNewContactWebRequest(Response.Listener<SearchResultWrapper> listener) {
        super("/user-search-service/user/v2/search", 120, listener);
    }
}
