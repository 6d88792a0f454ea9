/*
 * Handles one page of contact results. On page 1 it caches the result and reports it as type 110,
 * or reports an error when the result or its list is null. On every page it then starts a type 120
 * search that merges web and local contacts with this item.
 */
package com.galvonex.search.core;

import com.galvonex.search.all.model.SearchAllModel;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.search.entity.SearchResultWrapper;

import io.reactivex.functions.Consumer;

class SearchFromWebUtils$2 implements Consumer<SearchResultWrapper> {
    SearchRequestParamWrapper requestWrapper;
    SearchRequestParamWrapper requestWrapper4V7;
    SearchFromWebUtils.SearchFromWebListener listener;

    @Override
    public void accept(SearchResultWrapper item) {
        // Only page 1 reports type 110; later pages skip straight to the type 120 search below.
        if (this.requestWrapper.page == 1) {
            if (item == null || item.infoList == null) {
                if (this.listener != null) {
                    this.listener.onError(110, "");
                }
            } else {
                // Cached and reported under requestWrapper4V7's keyword, while the type 120 search
                // uses requestWrapper's keyword.
                SearchAllModel.getInstance().getDataSource().putRecentResult(this.requestWrapper4V7.keyword, item);
                if (this.listener != null) {
                    this.listener.onResult(this.requestWrapper4V7.keyword, 110, item.infoList, item.hasMore, item.isFromLocal, item.loadingPagingDirection, null, item.nextResultBackParams);
                }
            }
        }
        SearchContactWebRequest request4V7 = new SearchContactWebRequest(null);
        request4V7.setParamWrapper(this.requestWrapper);
        SearchFromWebUtils.mergeAndNotify(SearchFromWebUtils.toObservable(request4V7), SearchModuleDelegate.getInstance().getLocalSearch().searchContacts(false, this.requestWrapper.keyword), item, this.requestWrapper.keyword, 120, this.listener);
    }
}
