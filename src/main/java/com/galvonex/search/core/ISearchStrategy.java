package com.galvonex.search.core;

import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.shimo.bean.SearchShimoParamBean;

/**
 * One search type's remote search: it keeps the page and the last request, and reports results
 * through the listener it was built with.
 */
public interface ISearchStrategy {
    void setSearchType(int searchType);

    void searchWebContactsInOrg(SearchRequestParamWrapper paramWrapper);

    void searchFileKeyword(SearchKeyParam param, int groupType);

    void searchWebFiles(SearchRequestParamWrapper searchRequestParamWrapper);

    /**
     * Cancels the last request, if one was recorded.
     */
    void destroy();

    void searchWebByParam(SearchParam searchModel);

    void searchShimo(SearchKeyParam param, SearchShimoParamBean bean, String key);

    void resetPage();

    void searchWebContacts(SearchRequestParamWrapper paramWrapper);

    /**
     * Moves one page forward or back; the page never goes below 1.
     */
    void changePage(boolean add);

    void searchGroupMembers(String keyword, int source);
}
