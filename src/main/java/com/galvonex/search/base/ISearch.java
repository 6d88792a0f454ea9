/*
 * As a TextWatcher it gets text changes, and it also takes a keyword and a search mode and reports
 * whether a search is running.
 */
package com.galvonex.search.base;

import android.text.TextWatcher;

import androidx.annotation.NonNull;

/**
 * 搜索接口
 */

public interface ISearch extends TextWatcher {

    /**
     * 设置搜索关键字
     *
     * @param keyword
     */
    void setKeyword(@NonNull String keyword);

    /**
     * 设置搜索模式
     *
     * @param searchMode
     */
    void setSearchMode(int searchMode);

    boolean isSearching();

}
