/*
 * Lets search pages append, insert, replace, clear and read the SearchInfo rows of a result list,
 * and hands it the SearchParam of the current search.
 */
package com.galvonex.search.base;

import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

/**
 * A list of search results that the search pages fill.
 */
public interface ISearchAdapter {

    void addItems(List<SearchInfo> items, boolean isNotify);

    void insertItems(List<SearchInfo> items, boolean isNotify, int insertIndex);

    void setItems(List<SearchInfo> items);

    void clearItems();

    void setSearchParam(SearchParam searchParam);

    SearchInfo getItem(int position);

    int getCount();
}
