/*
 * Runs one group search at a time for a GroupSearchView. search shows loading, records the
 * keyword, cancels the previous request and starts a new one through SearchInGroupModel with the
 * stored listener. createListener must run before search, and again after reset, because search
 * passes whatever listener is stored at that moment. The listener reports each outcome to the view
 * with the sourceType given at construction, then hides loading.
 */
package com.galvonex.search.ingroup.mvp;

import androidx.annotation.NonNull;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.ingroup.model.SearchInGroupModel;

import java.util.List;

import org.json.JSONObject;

public class GroupSearchPresenterImpl implements GroupSearchPresenter {
    private GroupSearchView view;
    /**
     * Volatile, so a keyword written on one thread is seen by reads on another. It starts as "",
     * but reset sets it to null, so getKeyword can return null.
     */
    private volatile String keyword = "";
    /**
     * The most recently started request, replaced on every search and cancelled by cancelRequest.
     */
    Request request;
    private Response.Listener<SearchResultWrapper> listener;
    private int sourceType;

    public GroupSearchPresenterImpl(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void setView(@NonNull GroupSearchView view) {
        this.view = view;
    }

    @Override
    public void search(boolean isLoadMore, int method, String keyword, JSONObject paramObj) {
        this.view.showLoading(isLoadMore);

        this.keyword = keyword;
        // A local copy makes the null check and the cancel act on the same reference.
        Request request = this.request;
        if (request != null) {
            request.cancel();
        }

        // The model receives the listener stored now, so a listener created afterwards does not
        // affect this request.
        this.request = SearchInGroupModel.getInstance().search(method, paramObj, this.listener);
    }


    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void cancelRequest() {
        Request request = this.request;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void createListener() {
        this.listener = new Response.Listener<SearchResultWrapper>() {
            @Override
            protected void onSuccess(SearchResultWrapper result) {
                List<SearchInfo> infoList;
                // A null result, a null list and an empty list all lead to showEmpty; only a list
                // with at least one item goes to showResult.
                if (result != null && (infoList = result.infoList) != null && infoList.size() > 0) {
                    view.showResult(result.infoList, result.hasMore, sourceType);
                } else {
                    view.showEmpty(sourceType);
                }
                // hideLoading runs after either branch, and also after an error.
                view.hideLoading();
            }

            @Override
            protected void onFail(NetworkException e) {
                view.showError(e.getErrorMessage(), sourceType);
                view.hideLoading();
            }
        };
    }

    @Override
    public void reset() {
        // Until setKeyword or search runs again, getKeyword returns null.
        this.keyword = null;
        this.listener = null;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
