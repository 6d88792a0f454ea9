/*
 * Sends each kind of web search to SearchFromWebUtils while keeping the page counter, the search
 * type and the last request id for cancellation. The wrapper-based contact and file searches write
 * the current page into the wrapper before the call. The other searches pass the page directly and
 * store the request id they get back. changePage and resetPage move the shared page, and destroy
 * cancels the last stored request.
 */
package com.galvonex.search.core;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.shimo.bean.SearchShimoParamBean;

public class WebSearchStrategy implements ISearchStrategy {

    private SearchParam searchParam;
    private int searchType;
    /**
     * "-1" means no cancellable request; only the file-keyword, by-param, Shimo and group-member
     * searches store an id here.
     */
    private String requestId = "-1";
    /**
     * Starts at 0 and resetPage returns it to 0, but changePage never leaves it below 1.
     */
    private int page = 0; //翻页处理
    private SearchFromWebUtils.SearchFromWebListener listener;

    public WebSearchStrategy(SearchParam searchParam, int searchType, SearchFromWebUtils.SearchFromWebListener listener) {
        this.searchParam = searchParam;
        this.searchType = searchType;
        this.listener = listener;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void searchWebContactsInOrg(SearchRequestParamWrapper paramWrapper) {
        // Overwrites whatever page the caller put in the wrapper with this strategy's counter.
        paramWrapper.page = page;
        SearchFromWebUtils.searchNewContacts(searchType, paramWrapper, listener);

    }

    @Override
    public void searchFileKeyword(SearchKeyParam param, int groupType) {
        requestId = SearchFromWebUtils.searchFileByType(searchParam.getGroupId(),
                param, groupType,
                page, searchType, listener);

    }

    @Override
    public void searchWebFiles(SearchRequestParamWrapper searchRequestParamWrapper) {
        searchRequestParamWrapper.page = page;
        SearchFromWebUtils.searchContact(searchType, searchRequestParamWrapper, listener);
    }

    @Override
    public void destroy() {
        // Skips cancelling when no search has stored a request id.
        if ("-1".equals(requestId)) return;
        NetManager.getInstance().cancelRequest(requestId);
    }

    @Override
    public void searchWebByParam(SearchParam searchModel) {
        requestId = SearchFromWebUtils.searchByParam(searchModel,
                page,
                searchType, listener);
    }

    @Override
    public void searchShimo(SearchKeyParam param, SearchShimoParamBean bean, String key) {
        requestId = SearchFromWebUtils.searchShimoByType(bean, param, key,
                page, searchType, listener);
    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void searchWebContacts(SearchRequestParamWrapper paramWrapper) {
        paramWrapper.page = page;
        SearchFromWebUtils.searchContactByType(searchType, paramWrapper, listener);
    }

    @Override
    public void changePage(boolean add) {
        // Examples: 0 with add gives 1; 1 without add gives 0, which is raised to 1; 3 without add
        // gives 2.
        if (add) {
            page += 1;
        } else {
            page -= 1;
        }
        if (page <= 0) {
            page = 1;
        }
    }

    @Override
    public void searchGroupMembers(String keyword, int source) {
        // Group and person ids come from the SearchParam given at construction, not from the
        // caller.
        requestId = SearchFromWebUtils.searchAllTypes(searchParam.getGroupId(),
                searchParam.getPersonId(),
                keyword, source, page, searchType, listener);
    }

}
