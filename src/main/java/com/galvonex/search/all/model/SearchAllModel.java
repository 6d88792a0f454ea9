/*
 * Process-wide singleton holding search-all state: the shared SearchDataSource plus the last
 * more-view click type and two page indexes. getInstance creates it lazily with double-checked
 * locking, and release clears the data source and resets the click type and esPageIndex, leaving
 * esDocPageIndex as it was.
 */
package com.galvonex.search.all.model;

import com.galvonex.android.service.base.IProguard;
import com.galvonex.search.data.source.SearchDataSource;

public class SearchAllModel implements IProguard {
    /**
     * volatile so the unlocked first null check in getInstance sees a fully constructed instance.
     */
    private static volatile SearchAllModel searchAllModel;
    /**
     * Static but assigned in the private constructor, so it stays null until getInstance has run
     * once.
     */
    private static SearchDataSource dataSource;
    private static final Object synchronizedSymbol = new Object();

    private int moreViewClickType = -1;
    private int esPageIndex = 1;
    private int esDocPageIndex = 1;

    private SearchAllModel() {
        dataSource = new SearchDataSource();
    }

    public static SearchAllModel getInstance() {
        if (searchAllModel == null) {
            synchronized (synchronizedSymbol) {
                if (searchAllModel == null) {
                    searchAllModel = new SearchAllModel();
                }
            }
        }
        return searchAllModel;
    }

    public SearchDataSource getDataSource() {
        return dataSource;
    }

    public int getEsDocPageIndex() {
        return esDocPageIndex;
    }

    public int getEsPageIndex() {
        return esPageIndex;
    }

    public int getMoreViewClickType() {
        return moreViewClickType;
    }

    /**
     * Delegates to dataSource; reaching this through an instance means the constructor has already
     * created it.
     */
    public boolean isDataSourceHasMore(int searchType) {
        return dataSource.isSourceHasMore(searchType);
    }

    public void release() {
        if (dataSource != null) {
            dataSource.clearAllData();
        }
        moreViewClickType = -1;
        esPageIndex = 1;
    }

    public void setEsDocPageIndex(int esDocPageIndex) {
        this.esDocPageIndex = esDocPageIndex;
    }

    public void setEsPageIndex(int esPageIndex) {
        this.esPageIndex = esPageIndex;
    }

    public void setMoreViewClickType(int moreViewClickType) {
        this.moreViewClickType = moreViewClickType;
    }
}
