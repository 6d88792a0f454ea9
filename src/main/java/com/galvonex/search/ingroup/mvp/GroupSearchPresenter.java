package com.galvonex.search.ingroup.mvp;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The presenter side of an in-group search tab: runs one search at a time and reports to its
 * GroupSearchView.
 */
public interface GroupSearchPresenter {
    void setView(@NonNull GroupSearchView view);

    void search(boolean isLoadMore, int method, String keyword, JSONObject paramObj);

    String getKeyword();

    void cancelRequest();

    void createListener();

    void reset();

    void setKeyword(String keyword);
}
