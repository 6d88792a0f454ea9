/*
 * Loads search hits for an organization over the network and publishes them as observable LiveData
 * for a fragment to render. loadOrgInfo builds a request from the three ids and enqueues it on the
 * shared NetManager. The request's listener then either replaces the list or shows a toast.
 */
package com.galvonex.extorg.select.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.extorg.model.remote.ObtainOrgInfoRequest;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExtOrgPersonSelectFragmentViewModel extends AndroidViewModel {

    private final MutableLiveData<List<SearchInfo>> searchResults = new MutableLiveData<>();

    public ExtOrgPersonSelectFragmentViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    public MutableLiveData<List<SearchInfo>> getSearchResults() {
        return searchResults;
    }

    public void loadOrgInfo(String orgId, String extOrgId, String personId) {
        ObtainOrgInfoRequest request = new ObtainOrgInfoRequest(orgId,
                extOrgId,
                personId,
                new Response.Listener<SearchResultWrapper>() {
                    @Override
                    protected void onSuccess(SearchResultWrapper data) {
                        // Uses setValue, so the listener must be called on the main thread; a null
                        // infoList is published as null.
                        searchResults.setValue(data.infoList);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure the previous list stays in place; with overlapping calls, the
                        // last success to arrive wins.
                        AndroidUtils.showToast(exception.getErrorMessage());
                    }
                });
        NetManager.getInstance().enqueue(request);

    }
}
