/*
 * Callbacks driven by the group search presenter: loading is shown first, then a result, empty
 * state or error, then hideLoading.
 */
package com.galvonex.search.ingroup.mvp;

import com.galvonex.search.base.BaseView;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

public interface GroupSearchView extends BaseView<GroupSearchPresenter> {
    void showResult(List<SearchInfo> result, boolean hasMore, int sourceType);

    void showError(String error, int sourceType);

    void showEmpty(int sourceType);

    void showLoading(boolean isLoadMore);

    void hideLoading();
}
